package app.notifications;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import app.tasks2.PendingTask;

/** Runs a waiting notification task (PendingTask kind 9) again once the React context exists. */
public final class ReactInstanceListener implements com.facebook.react.ReactInstanceEventListener {

	private final PendingTask task;

	public ReactInstanceListener(PendingTask task, ReactInstanceManager manager) {
		this.task = task;
	}

	@Override
	public void onReactContextInitialized(ReactContext context) {
		task.run();
	}
}
