/*
 * Wraps one Android CancellationSignal: cancel triggers it, and getSignal returns it typed as
 * Object.
 */
package app.signals;

import android.os.CancellationSignal;

/** Cancels one authentication attempt. */
public final class CancelSignal {

	private final CancellationSignal signal = new CancellationSignal();

	public void cancel() {
		signal.cancel();
	}

	public Object getSignal() {
		return signal;
	}
}
