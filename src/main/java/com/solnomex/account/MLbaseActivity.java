package com.solnomex.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.ml.utils.KoStringUtils;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

/**
 * Base of the account screens. It keeps the verification-code countdown that CountdownThread runs
 * (countdownSeconds, vcodeCounting) and the handler that background threads post UI work to.
 */
public class MLbaseActivity extends Activity {
	/** Seconds left on the running code countdown; a thread sets it to 1 to stop it after one tick. */
	int countdownSeconds;
	/** True while a countdown runs, so no second code request or countdown starts. */
	boolean vcodeCounting;
	/** Handler of the screen; set by the subclass before any thread posts to it. */
	Handler handler;

	/**
	 * Posts what/obj to the handler. If handler is null, the message is dropped silently.
	 */
	void sendHandlerMessage(int what, String obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	/** Called by CountdownThread before its first tick. */
	void onCountdownStarted() {
		vcodeCounting = true;
	}

	/**
	 * One countdown tick on the send-code button: the seconds left, or at 0 the idle button again
	 * with code requests free. Returns whether the countdown still runs.
	 */
	boolean showCountdown(Button button, int seconds) {
		if (seconds > 0) {
			button.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_getvcode_input_edit1"));
			button.setTextColor(Color.rgb(255, 255, 255));
			button.setText(String.format(getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_forgetmm_4")),
					Integer.valueOf(seconds)));
			return true;
		}
		button.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_getvcode_input_edit"));
		button.setTextColor(Color.rgb(112, 112, 112));
		button.setText(getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_signup_btn_vcode")));
		vcodeCounting = false;
		return false;
	}

	/**
	 * The trimmed account, code and password of a form. An empty field or a password that fails
	 * KoStringUtils.isPwdTrue only shows a message and gives null.
	 */
	String[] formFields(EditText accountEdit, EditText vcodeEdit, EditText passwordEdit) {
		String[] fields = { accountEdit.getText().toString().trim(), vcodeEdit.getText().toString().trim(),
				passwordEdit.getText().toString().trim() };
		if ("".equals(fields[0]) || "".equals(fields[1]) || "".equals(fields[2]) || !KoStringUtils.isPwdTrue(fields[2])) {
			sendHandlerMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_2")));
			return null;
		}
		return fields;
	}
}
