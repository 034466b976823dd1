package com.solnomex.account;

import android.os.SystemClock;

final class CountdownThread extends Thread {
	final SignUpActivity activity;
	final int seconds;

	CountdownThread(SignUpActivity activity, int seconds) {
		this.activity = activity;
		this.seconds = seconds;
	}

	@Override
	public final void run() {
		this.activity.countdownSeconds = this.seconds;
		this.activity.onCountdownStarted();
		// Decrements before posting, so seconds = 60 posts 59 down to 0, one second apart.
		while (this.activity.countdownSeconds > 0) {
			SignUpActivity owner = this.activity;
			owner.countdownSeconds -= 1;
			SignUpActivity target = this.activity;
			target.sendHandlerMessage(14, Integer
					.toString(this.activity.countdownSeconds));
			SystemClock.sleep(1000L);
		}
	}
}
