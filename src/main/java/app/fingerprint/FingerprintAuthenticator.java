/*
 * Runs one fingerprint attempt through the platform FingerprintManager. start creates a new cancel
 * signal and keeps it in a field so that stop can cancel it later. A failure inside start is
 * reported with onError and then onStopped(false). A failure inside stop is reported with onError
 * only.
 */
package app.fingerprint;

import app.tasks.CompletableTask;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import app.callbacks.FingerprintCallbackAdapter;

import app.signals.CancelSignal;

import app.host.AuthHost;

import app.auth.AuthCallback;
import app.auth.BaseAuthenticator;

public final class FingerprintAuthenticator extends BaseAuthenticator {

	// Fields.

	public CancelSignal cancellation;
	public AuthHost authHost;

	// Construction.

	public FingerprintAuthenticator(Context context, AuthCallback callback) {
		super(context, callback);
		this.authHost = new AuthHost(context);
	}

	// Abstraction: BaseAuthenticator.

	@Override
	public final void stop() {
		try {
			CancelSignal cancellation = this.cancellation;
			if (cancellation != null) {
				cancellation.cancel();
			}
			return;
		}
		catch (Throwable e) {
			this.onError(e);
			return;
		}
	}

	@Override
	public final void start() {
		try {
			// Each start replaces the stored signal, so stop cancels only the most recent attempt.
			CancelSignal cancellation = (this.cancellation = new CancelSignal());
			AuthHost authHost = this.authHost;
			CompletableTask task = new CompletableTask(this, 29);
			Context context = authHost.context;
			Object signalObject = cancellation.getSignal();

			// The adapter receives delegate, delegate is built around task, and task is built
			// around this authenticator.
			CompletableTask delegate = new CompletableTask(task, 25);
			FingerprintManager systemService = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
			// When the fingerprint service is absent, nothing starts and no stop or error callback
			// fires.
			if (systemService != null) {
				systemService.authenticate(
					null,
					(CancellationSignal) signalObject,
					0 /* flags */,
					new FingerprintCallbackAdapter(
						delegate,
						1),
					null /* handler */);
			}
		}
		catch (Throwable e) {
			this.onError(e);
			this.onStopped(false);
		}
	}

}
