package com.melredor.sdk.ball;

/**
 * Told when the floating button is tapped.
 */
public interface MLFloatClickListener {
	void onClick(FloatingMagnetView magnetView);
}
