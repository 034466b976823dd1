package com.melredor.sdk.ball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.melredor.sdk.MLSDK;

/**
 * Ends a snap: the button moves to the animation's last x and goes back to its resting look.
 * A touch that cancels the snap also ends it here, before the touch moves the button.
 */
final class AnimEndListener extends AnimatorListenerAdapter {
	final FloatingMagnetView magnetView;

	AnimEndListener(FloatingMagnetView magnetView) {
		this.magnetView = magnetView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		int x = (Integer) ((ValueAnimator) animation).getAnimatedValue();
		FloatingView floatingView = FloatingView.get(MLSDK.getInstance().getContext());
		floatingView.updateX(x);
		floatingView.setResting();
	}
}
