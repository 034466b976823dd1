package com.melredor.sdk.ball;

/**
 * Snaps the floating button from startX to the right edge (screen width minus its width) in a
 * 500 ms animation; AnimEndListener moves it there when the animation ends.
 */
final class RightSnapRunnable extends LeftSnapRunnable {

	RightSnapRunnable(FloatingMagnetView magnetView, int startX) {
		super(magnetView, startX);
	}

	@Override
	int endX() {
		magnetView.updateSize();
		return Math.max(0, magnetView.mScreenWidth - magnetView.getWidth());
	}
}
