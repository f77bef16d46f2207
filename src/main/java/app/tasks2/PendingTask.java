// PLACEHOLDER for pending/src/main/java/app/tasks2/PendingTask.java: replaced when its issue joins it
package app.tasks2;

public final class PendingTask implements Runnable {
	public final int kind;
	public final Object target;
	public Object payload;

	public PendingTask(int kind, Object value, Object target) {
		this.kind = kind;
		this.payload = value;
		this.target = target;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("placeholder");
	}
}
