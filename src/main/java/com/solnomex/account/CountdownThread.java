/*
 * Counts the activity's countdownSeconds down once per second and sends message 14 with each new
 * value, so a start of 3 sends 2, 1 and 0. The field is reread on every pass, so setting it to 1
 * elsewhere ends the count after one more tick.
 */
package com.solnomex.account;

import android.os.SystemClock;

final class CountdownThread extends Thread {
	final MLbaseActivity activity;
	final int seconds;

	CountdownThread(MLbaseActivity activity, int seconds) {
		this.activity = activity;
		this.seconds = seconds;
	}

	@Override
	public final void run() {
		this.activity.countdownSeconds = this.seconds;
		this.activity.onCountdownStarted();
		while (this.activity.countdownSeconds > 0) {
			this.activity.countdownSeconds -= 1;
			this.activity.sendHandlerMessage(14, Integer
					.toString(this.activity.countdownSeconds));
			SystemClock.sleep(1000L);
		}
	}
}
