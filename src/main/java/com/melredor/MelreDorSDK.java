package com.melredor;

import com.melredor.sdk.MLSDK;

/**
 * The SDK core under the name the game bridge uses. It is the MLSDK singleton itself, so callers
 * of either name share one state.
 */
public class MelreDorSDK {

	private MelreDorSDK() {
	}

	public static MLSDK getInstance() {
		return MLSDK.getInstance();
	}
}
