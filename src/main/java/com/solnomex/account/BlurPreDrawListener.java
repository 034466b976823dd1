/*
 * Runs the activity's blur once, just before the first frame is drawn, with isSetBackground as a
 * one-shot flag; each pass returns true so drawing goes on.
 */
package com.solnomex.account;

import android.view.ViewTreeObserver;

final class BlurPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final LoginActivity activity;

    BlurPreDrawListener(LoginActivity mActivity) {
        this.activity = mActivity;
    }

    @Override
    public final boolean onPreDraw() {
        if (this.activity.isSetBackground) {
            return true;
        }
        this.activity.applyBlur();
        this.activity.isSetBackground = true;
        return true;
    }
}
