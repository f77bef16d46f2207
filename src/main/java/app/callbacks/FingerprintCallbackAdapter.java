package app.callbacks;

import android.hardware.fingerprint.FingerprintManager;

import app.tasks.CompletableTask;

/**
 * Kind 1: hands FingerprintManager's results to a relaying CompletableTask. A cancel (what stop
 * causes) ends quietly; a lockout stops with true; any other error is reported and stops with false.
 */
public final class FingerprintCallbackAdapter extends FingerprintManager.AuthenticationCallback {

	private final Object delegate;
	private final int kind;

	public FingerprintCallbackAdapter(Object delegate, int kind) {
		this.delegate = delegate;
		this.kind = kind;
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
		((CompletableTask) delegate).onMatched();
	}

	@Override
	public void onAuthenticationFailed() {
		((CompletableTask) delegate).onNotMatched();
	}

	@Override
	public void onAuthenticationError(int code, CharSequence message) {
		CompletableTask task = (CompletableTask) delegate;
		if (code == FingerprintManager.FINGERPRINT_ERROR_CANCELED) return;
		if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
			task.onStopped(true);
			return;
		}
		task.onError(new IllegalStateException("Fingerprint error " + code + ": " + message));
		task.onStopped(false);
	}
}
