/*
 * Runs SignUpActivity's UI updates on the handler's thread for the codes that the sign-up threads
 * send. 10 shows msg.obj as a toast. 11 replaces any loading dialog with a new one showing
 * msg.obj, and 12 dismisses it if it is showing. 14, 15 and 16 pass msg.obj on to
 * updateVcodeButton, handleRegisterResult and handleVcodeResult.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melredor.sdk.utils.LoadingDialog;

final class SignUpHandler extends Handler {
	final SignUpActivity activity;

	SignUpHandler(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			Toast.makeText(this.activity, msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
			break;
		case 11:
			if (this.activity.dialog != null)
				this.activity.dialog.dismiss();
			this.activity.dialog = LoadingDialog.createLoadingDialog(
					this.activity, msg.obj.toString(), null, null);
			this.activity.dialog.show();
			break;
		case 12:
			if ((this.activity.dialog != null)
					&& (this.activity.dialog.isShowing()))
				this.activity.dialog.dismiss();
			break;
		case 14:
			// msg.obj must be a decimal integer string, like the values CountdownThread sends, or
			// parseInt throws.
			SignUpActivity.updateVcodeButton(this.activity, Integer.parseInt(msg.obj.toString()));
			break;
		case 15:
			SignUpActivity.handleRegisterResult(this.activity, msg.obj.toString());
			break;
		case 16:
			SignUpActivity.handleVcodeResult(this.activity, msg.obj.toString());
		}
	}
}
