/*
 * Runs on the looper it was created on and turns message codes from the worker threads into UI
 * work. Code 10 shows obj as a toast, 11 replaces any loading dialog with one showing obj, and 12
 * closes it. Code 14 passes obj as an int to RegAnimation, while 15 and 16 hand raw server replies
 * to onRegisterResult and onSendCodeResult. Any other code is ignored.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melredor.sdk.utils.LoadingDialog;

final class RegistHandler extends Handler {

    final HwRegistActivity activity;

    RegistHandler(HwRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 11:
                // The old dialog is dismissed first so that repeated 11 messages never stack
                // dialogs.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                activity.loadingDialog = LoadingDialog.createLoadingDialog(activity, msg.obj.toString(), null, null);
                activity.loadingDialog.show();
                break;
            case 12:
                // Code 12 never reads obj, which the worker threads send as null.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                break;
            case 14:
                // parseInt throws NumberFormatException unless obj is decimal integer text.
                activity.RegAnimation(Integer.parseInt(msg.obj.toString()));
                break;
            case 15:
                activity.onRegisterResult(msg.obj.toString());
                break;
            case 16:
                activity.onSendCodeResult(msg.obj.toString());
                break;
        }
    }
}
