package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melredor.sdk.utils.LoadingDialog;

/**
 * Runs the UI work that the password reset threads post: 10 toast, 11 open the loading dialog,
 * 12 close it, 14 countdown tick, 16 reply of SendVerifyCode, 18 reply of ResetPassword.
 */
final class ForgetPassHandler extends Handler {
	final ForgetPassActivity activity;

	ForgetPassHandler(ForgetPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		case 11:
			// Any dialog still open is dismissed first, so only one loading dialog exists.
			if (this.activity.loadingDialog != null)
				this.activity.loadingDialog.dismiss();
			this.activity.loadingDialog = LoadingDialog.createLoadingDialog(this.activity, msg.obj.toString());
			this.activity.loadingDialog.show();
			break;
		case 12:
			if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing())
				this.activity.loadingDialog.dismiss();
			break;
		case 14:
			this.activity.updateCountdown(Integer.parseInt(msg.obj.toString()));
			break;
		case 16:
			this.activity.onSendCodeResult(msg.obj.toString());
			break;
		case 18:
			this.activity.onResetResult(msg.obj.toString());
			break;
		}
	}
}
