package app.queue;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dispatch.ScreenFragmentHost;
import app.tasks2.PendingTask;

/** Runs its tasks one at a time, in order, through its host (a PendingTask kind 4 drains it). */
public final class TaskQueue {

	public final ScreenFragmentHost host;
	private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final AtomicBoolean draining = new AtomicBoolean();

	public TaskQueue(ScreenFragmentHost host) {
		this.host = host;
	}

	public void execute(Runnable task) {
		tasks.add(task);
		if (draining.compareAndSet(false, true)) {
			Runnable first = tasks.poll();
			if (first != null) host.dispatch(this, new PendingTask(this, first, 4, false));
			else draining.set(false);
		}
	}

	/** The next task, or null when the queue is empty (the drain then ends). */
	public Object nextTask() {
		while (true) {
			Runnable next = tasks.poll();
			if (next != null) return next;
			draining.set(false);
			if (tasks.isEmpty() || !draining.compareAndSet(false, true)) return null;
		}
	}
}
