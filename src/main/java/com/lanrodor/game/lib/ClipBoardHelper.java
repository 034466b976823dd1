/*
 * Puts a plain-text string on the system clipboard under the label "data". Each call looks up the
 * clipboard manager again and keeps it in the shared static field.
 */
package com.lanrodor.game.lib;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardHelper
{

    public static ClipboardManager clipboard;
    public static void Copy(Context context, String str)
    {
        clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data", str);
        clipboard.setPrimaryClip(clip);
    }

}
