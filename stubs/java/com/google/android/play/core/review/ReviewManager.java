/* Stand-in for Play Core's ReviewManager: requests a ReviewInfo, then launches the in-app review flow with it. */
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {
	Task<ReviewInfo> requestReviewFlow();

	Task<Void> launchReviewFlow(Context context, ReviewInfo reviewInfo);
}
