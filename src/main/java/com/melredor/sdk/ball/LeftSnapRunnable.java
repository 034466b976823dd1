package com.melredor.sdk.ball;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Snaps the floating button from startX to the left edge (x 0) in a 500 ms animation; AnimEndListener
 * moves it there when the animation ends. RightSnapRunnable only changes the end.
 */
class LeftSnapRunnable implements Runnable {
	final FloatingMagnetView magnetView;
	final int startX;

	LeftSnapRunnable(FloatingMagnetView magnetView, int startX) {
		this.magnetView = magnetView;
		this.startX = startX;
	}

	int endX() {
		return 0;
	}

	@Override
	public final void run() {
		if (magnetView.interpolator == null) {
			magnetView.interpolator = new DecelerateInterpolator();
		}
		magnetView.animator = ValueAnimator.ofInt(startX, endX());
		magnetView.animator.setInterpolator(magnetView.interpolator);
		magnetView.animator.addListener(new AnimEndListener(magnetView));
		magnetView.animator.setDuration(500L).start();
	}
}
