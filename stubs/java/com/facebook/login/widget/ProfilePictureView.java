/* Stand-in for the Facebook SDK's ProfilePictureView: a plain frame (callers only declare the type). */
package com.facebook.login.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {
    public ProfilePictureView(Context context) {
        super(context);
    }
}
