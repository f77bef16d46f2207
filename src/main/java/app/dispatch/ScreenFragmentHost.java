package app.dispatch;

import java.util.concurrent.Executor;

import app.queue.TaskQueue;

/** Runs task queues' drains on an executor. */
public final class ScreenFragmentHost {

	private final Executor executor;

	public ScreenFragmentHost(Executor executor) {
		this.executor = executor;
	}

	/** A drain asks this after 16 tasks whether to hand the rest back, so other work gets a turn. */
	public boolean shouldDispatch(TaskQueue queue) {
		return true;
	}

	public void dispatch(TaskQueue queue, Runnable drain) {
		executor.execute(drain);
	}
}
