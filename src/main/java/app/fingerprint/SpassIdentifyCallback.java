/*
 * Receives identification events for one start task. onFinished stores the status on the
 * authenticator, and onCompleted turns that stored status into a match, a non-match, nothing, or a
 * stop.
 */
package app.fingerprint;

import com.samsung.android.sdk.pass.SpassFingerprint;

public final class SpassIdentifyCallback implements SpassFingerprint.IdentifyListener {

	// Fields.

	public final SpassStartIdentifyTask owner;

	// Construction.

	public SpassIdentifyCallback(SpassStartIdentifyTask owner) {
		super();
		this.owner = owner;
	}

	// Abstraction

	@Override
	public final void onFinished(int state) {
		this.owner.authenticator.state = state;
	}

	@Override
	public final void onStarted() {
	}

	@Override
	public final void onReady() {
	}

	@Override
	public final void onCompleted() {
		SpassAuthenticator authenticator = this.owner.authenticator;
		int state = authenticator.state;
		// For example, status 0 or 100 calls onMatched, and 4, 7, 9, 12, 13, 16 or 51 calls
		// onNotMatched. Status 8 returns with no callback. Any other value, such as 5, calls
		// onStopped(false).
		if (state != 0) {
			if (state == 4 || state == 16 || state == 51) {
				authenticator.onNotMatched();
				return;
			}
			if (state == 100) {
				authenticator.onMatched();
				return;
			}
			if (state == 7) {
				authenticator.onNotMatched();
				return;
			}
			if (state == 8) {
				return;
			}
			if (state == 9 || state == 12 || state == 13) {
				authenticator.onNotMatched();
				return;
			}
			authenticator.onStopped(false);
			return;
		}
		authenticator.onMatched();
	}

}
