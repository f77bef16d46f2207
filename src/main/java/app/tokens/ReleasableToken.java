package app.tokens;

import java.util.concurrent.Semaphore;

/** A permit held while a task runs; releasing it lets the next waiting task start. */
public final class ReleasableToken {

	private final Semaphore permits;

	public ReleasableToken(Semaphore permits) {
		this.permits = permits;
	}

	public void release() {
		permits.release();
	}
}
