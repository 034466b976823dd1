package com.solnomex.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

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
}
