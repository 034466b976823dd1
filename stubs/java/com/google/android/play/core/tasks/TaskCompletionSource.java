/* Stand-in for the producer side of Play Core's Task (the library keeps its own internal); the review stand-in
 * completes its tasks through it. */
package com.google.android.play.core.tasks;

public class TaskCompletionSource<ResultT> {
	private final Task<ResultT> task = new Task<ResultT>();

	public Task<ResultT> getTask() {
		return task;
	}

	public void setResult(ResultT result) {
		if (!task.complete(result, null)) {
			throw new IllegalStateException("Task is already complete");
		}
	}

	public void setException(Exception e) {
		if (!task.complete(null, e)) {
			throw new IllegalStateException("Task is already complete");
		}
	}
}
