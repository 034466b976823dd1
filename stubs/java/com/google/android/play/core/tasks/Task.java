/* Stand-in for Play Core's Task: the outcome of a Play Core request, completed through a TaskCompletionSource.
 * Listeners run on the thread that completes the task, or at once if it is already complete. */
package com.google.android.play.core.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<ResultT> {
	private final List<OnCompleteListener<ResultT>> listeners = new ArrayList<OnCompleteListener<ResultT>>();
	private boolean complete;
	private ResultT result;
	private Exception exception;

	Task() {
	}

	public synchronized boolean isComplete() {
		return complete;
	}

	public synchronized boolean isSuccessful() {
		return complete && exception == null;
	}

	public synchronized ResultT getResult() {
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

	public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
		synchronized (this) {
			if (!complete) {
				listeners.add(listener);
				return this;
			}
		}
		listener.onComplete(this);
		return this;
	}

	boolean complete(ResultT result, Exception exception) {
		List<OnCompleteListener<ResultT>> toCall;
		synchronized (this) {
			if (complete) {
				return false;
			}
			this.complete = true;
			this.result = result;
			this.exception = exception;
			toCall = new ArrayList<OnCompleteListener<ResultT>>(listeners);
			listeners.clear();
		}
		for (OnCompleteListener<ResultT> listener : toCall) {
			listener.onComplete(this);
		}
		return true;
	}

	@Override
	public String toString() {
		return "Task{complete=" + complete + ", exception=" + exception + "}";
	}
}
