/* Stand-in for Google Play services' Task: the outcome of a piece of work, completed through a
 * TaskCompletionSource. Listeners run on the thread that completes the task, or at once if it is already complete
 * (no caller here does UI work in them). */
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
	private final List<OnCompleteListener<TResult>> listeners = new ArrayList<OnCompleteListener<TResult>>();
	private boolean complete;
	private TResult result;
	private Exception exception;

	Task() {
	}

	public synchronized boolean isComplete() {
		return complete;
	}

	public synchronized boolean isSuccessful() {
		return complete && exception == null;
	}

	public synchronized TResult getResult() {
		if (!complete) {
			throw new IllegalStateException("Task is not yet complete");
		}
		if (exception != null) {
			throw new RuntimeException(exception);
		}
		return result;
	}

	public synchronized Exception getException() {
		return exception;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		synchronized (this) {
			if (!complete) {
				listeners.add(listener);
				return this;
			}
		}
		listener.onComplete(this);
		return this;
	}

	boolean complete(TResult result, Exception exception) {
		List<OnCompleteListener<TResult>> toCall;
		synchronized (this) {
			if (complete) {
				return false;
			}
			this.complete = true;
			this.result = result;
			this.exception = exception;
			toCall = new ArrayList<OnCompleteListener<TResult>>(listeners);
			listeners.clear();
		}
		for (OnCompleteListener<TResult> listener : toCall) {
			listener.onComplete(this);
		}
		return true;
	}
}
