package com.melredor.sdk;

/**
 * Init result type of MelreDorListener.onInitResult. Init reaches the game as onResult code 1.
 */
public class MLInitResult {
}
