// Stand-in for an R8-merged callback class (obfuscated com.google.android.material.datepicker.k): one
// future callback serving several kinds. Kind 6: an iris session's listener. Kind 1: an encoder input
// buffer's termination.
package com.google.android.material.datepicker;

import app.auth.BaseAuthenticator;
import camera.stream.CameraStateHolder;
import encoder.EncoderInputQueue;
import futures.ContentInfoSource;

public final class k implements ContentInfoSource {

	private final Object target;
	private final int kind;

	public k(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	/** Kind 6: true = the eye matched, false = it did not. Kind 1: the codec took the buffer. */
	@Override
	public void onSuccess(Object result) {
		if (kind == 1) return;
		BaseAuthenticator authenticator = (BaseAuthenticator) target;
		if (Boolean.TRUE.equals(result)) authenticator.onMatched();
		else authenticator.onNotMatched();
	}

	/** Kind 6: the service failed; the session is over. Kind 1: the encoder reports the error. */
	@Override
	public void onFailure(Throwable t) {
		if (kind == 1) {
			((EncoderInputQueue) ((CameraStateHolder) target).getPayload()).reportError(0, "Unable to submit the end-of-stream buffer.", t);
			return;
		}
		BaseAuthenticator authenticator = (BaseAuthenticator) target;
		authenticator.onError(t);
		authenticator.onStopped(false);
	}
}
