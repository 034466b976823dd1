package com.melredor.sdk.ball;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Snaps the floating button from startX to the right edge (screen width minus its width) in a
 * 500 ms animation; AnimEndListener moves it there when the animation ends.
 */
final class RightSnapRunnable implements Runnable {
	final FloatingMagnetView magnetView;
	final int startX;

	RightSnapRunnable(FloatingMagnetView magnetView, int startX) {
		this.magnetView = magnetView;
		this.startX = startX;
	}

	@Override
	public final void run() {
		if (magnetView.interpolator == null) {
			magnetView.interpolator = new DecelerateInterpolator();
		}
		magnetView.updateSize();
		int endX = Math.max(0, magnetView.mScreenWidth - magnetView.getWidth());
		magnetView.animator = ValueAnimator.ofInt(startX, endX);
		magnetView.animator.setInterpolator(magnetView.interpolator);
		magnetView.animator.addListener(new AnimEndListener(magnetView));
		magnetView.animator.setDuration(500L).start();
	}
}
