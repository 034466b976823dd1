package com.melredor.sdk;

/**
 * Handed to MelreDorListener.onScreenCapturer.
 */
public interface IScreenCapturerCallBack {
}
