/*
 * Runs on the authenticator's handler and starts identification with a new callback tied to this
 * task. When the start fails, the attempt ends.
 */
package app.fingerprint;

import com.samsung.android.sdk.pass.SpassInvalidStateException;

public final class SpassStartIdentifyTask implements Runnable {

	// Fields.

	public final SpassAuthenticator authenticator;

	// Construction.

	public SpassStartIdentifyTask(SpassAuthenticator authenticator) {
		super();
		this.authenticator = authenticator;
	}

	// Runnable.

	@Override
	public final void run() {
		SpassAuthenticator authenticator = this.authenticator;
		Throwable e;
		try {
			authenticator.spassService.startIdentify(new SpassIdentifyCallback(this));
			return;
		}
		catch (Throwable t) {
			e = t;
			if (e instanceof SpassInvalidStateException) {
				int type = ((SpassInvalidStateException) e).getType();
				// An invalid-state exception of type 1 stops with true and reports no error. Other
				// types, and any other throwable, call onError and then onStopped(false).
				if (type == 1) {
					authenticator.onStopped(true);
					return;
				}
				authenticator.onError(e);
				authenticator.onStopped(false);
				return;
			}
			authenticator.onError(e);
			authenticator.onStopped(false);
			return;
		}

	}

}
