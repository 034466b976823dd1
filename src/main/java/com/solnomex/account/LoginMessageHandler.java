/*
 * Carries out the login activity's UI work for messages posted from other threads, such as
 * GuestRegisterThread, on the thread of the handler's looper. Code 10 shows msg.obj as a short
 * toast, 11 replaces any loading dialog with a new one, 12 dismisses it, and 20 passes the
 * register response to LoginGuestFinish. Other codes are ignored.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.melredor.sdk.utils.LoadingDialog;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

final class LoginMessageHandler extends Handler {
    final LoginActivity activity;

    LoginMessageHandler(LoginActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // msg.obj must not be null, because toString is called on it.
                Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 11:
                // Skipped once mActivity is missing or finishing, so no dialog is attached to a
                // closing window.
                if (this.activity.mActivity != null && !this.activity.mActivity.isFinishing()) {
                    // The old dialog is dismissed before it is replaced, so this handler leaves
                    // only one loading dialog on screen.
                    if (this.activity.loadingDialog != null) {
                        this.activity.loadingDialog.dismiss();
                    }
                    this.activity.loadingDialog = LoadingDialog.createLoadingDialog(
                            this.activity.mActivity,
                            this.activity.getString(ResourceHelper.getIdentifier(
                                    this.activity.mActivity,
                                    "R.string.hw_yy_login_1")),
                            null,
                            null);
                    this.activity.loadingDialog.show();
                    break;
                }
                break;
            case 12:
                // Only a dialog that is still showing is dismissed; the loadingDialog reference
                // itself is kept.
                if (this.activity.mActivity == null || this.activity.mActivity.isFinishing()) {
                    return;
                } else if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
                    this.activity.loadingDialog.dismiss();
                    return;
                } else {
                    return;
                }
            case 20:
                Log.d("Regist", msg.obj.toString());
                // The raw register body is logged and then handed on unparsed.
                this.activity.LoginGuestFinish(msg.obj.toString());
                break;
        }
    }
}
