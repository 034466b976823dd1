/* Stand-in for Play Core's ReviewInfo: the token requestReviewFlow hands out for one launchReviewFlow, here naming
 * the app package it was requested for. */
package com.google.android.play.core.review;

public final class ReviewInfo {
	private final String packageName;

	ReviewInfo(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public String toString() {
		return "ReviewInfo{" + packageName + "}";
	}
}
