package com.melredor.sdk.plugin;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melredor.sdk.MLSDK;

/**
 * Analytics session of the signed-in user.
 */
public class MLAnalytics {

	private static MLAnalytics instance;

	private MLAnalytics() {
	}

	public static MLAnalytics getInstance() {
		if (instance == null) {
			instance = new MLAnalytics();
		}
		return instance;
	}

	/** Records the end of the user's session as a "logout" event. */
	public void logout() {
		if (MLSDK.getInstance().getContext() == null) {
			return;
		}
		FirebaseAnalytics.getInstance(MLSDK.getInstance().getContext()).logEvent("logout", new Bundle());
	}
}
