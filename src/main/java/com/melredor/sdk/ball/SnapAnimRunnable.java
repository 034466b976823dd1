/*
 * Posted from FloatingMagnetView after a quick tap. It builds a 500 ms decelerating ValueAnimator
 * from the captured x down to 0, stores it on the view so the next touch-down can cancel it, and
 * attaches an AnimEndListener.
 */
package com.melredor.sdk.ball;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

final class SnapAnimRunnable implements Runnable
{
	final FloatingMagnetView magnetView;
	final int startX;

	SnapAnimRunnable(FloatingMagnetView magnetView, int startX) {
		this.magnetView = magnetView;
		this.startX = startX;
	}

	@Override
	public final void run() {
		// One interpolator is made on first use and reused by every later snap of the same view.
		if (magnetView.interpolator==null) {
			magnetView.interpolator = new DecelerateInterpolator();
		}
		magnetView.animator = ValueAnimator.ofInt(this.startX, 0);
		magnetView.animator.setInterpolator(magnetView.interpolator);
		Log.d("SDF002", "addListener");
		magnetView.animator.addListener(new AnimEndListener(magnetView));
		magnetView.animator.setDuration(500L).start();
	}
}
