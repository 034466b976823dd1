/* Stand-in for Play Core's ReviewManagerFactory: the manager it makes completes requestReviewFlow at once with a
 * ReviewInfo for the app, and launchReviewFlow at once after keeping the ReviewInfo it ran with (no dialog is shown);
 * a test reads those through launchedFlows(). */
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class ReviewManagerFactory {
	private static final List<ReviewInfo> launched = new ArrayList<ReviewInfo>();

	private ReviewManagerFactory() {
	}

	public static ReviewManager create(Context context) {
		final String packageName = context.getPackageName();
		return new ReviewManager() {
			@Override
			public Task<ReviewInfo> requestReviewFlow() {
				TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<ReviewInfo>();
				source.setResult(new ReviewInfo(packageName));
				return source.getTask();
			}

			@Override
			public Task<Void> launchReviewFlow(Context context, ReviewInfo reviewInfo) {
				TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
				if (reviewInfo == null) {
					source.setException(new IllegalArgumentException("reviewInfo is null"));
				} else {
					synchronized (launched) {
						launched.add(reviewInfo);
					}
					source.setResult(null);
				}
				return source.getTask();
			}
		};
	}

	/** The ReviewInfo of every review flow launched so far, oldest first (a copy). */
	public static List<ReviewInfo> launchedFlows() {
		synchronized (launched) {
			return new ArrayList<ReviewInfo>(launched);
		}
	}
}
