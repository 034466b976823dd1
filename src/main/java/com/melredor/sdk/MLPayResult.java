package com.melredor.sdk;

/**
 * Pay result type of MelreDorListener.onPayResult. Results reach the game as onResult codes 10/11.
 */
public class MLPayResult {
}
