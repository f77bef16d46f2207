package app.tasks2;

import app.tasks.CompletableTask;

/** A task whose outcome, once done, is handed to a ResultCallback (PendingTask kind 0). */
public class CallbackTask extends CompletableTask {

	public CallbackTask() {
		super(null, 0);
	}
}
