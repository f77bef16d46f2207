package app.tasks;

import java.util.concurrent.ExecutionException;

import app.tasks2.CallbackTask;

public final class TaskResults {

	private TaskResults() {}

	/** The value of a done task, waiting through interrupts; a task not done is a caller's error. */
	public static Object getDone(CallbackTask task) throws ExecutionException {
		if (!task.isDone()) throw new IllegalStateException("Future was expected to be done: " + task);
		boolean interrupted = false;
		try {
			while (true) {
				try {
					return task.get();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			if (interrupted) Thread.currentThread().interrupt();
		}
	}
}
