// Stand-in for an R8-merged callback class (obfuscated com.google.android.material.datepicker.k): one
// future callback serving several kinds. Kind 6: an iris session's listener.
package com.google.android.material.datepicker;

import app.auth.BaseAuthenticator;
import futures.ContentInfoSource;

public final class k implements ContentInfoSource {

	private final Object target;
	private final int kind;

	public k(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	/** Kind 6: true = the eye matched, false = it did not. */
	@Override
	public void onSuccess(Object result) {
		BaseAuthenticator authenticator = (BaseAuthenticator) target;
		if (Boolean.TRUE.equals(result)) authenticator.onMatched();
		else authenticator.onNotMatched();
	}

	/** Kind 6: the service failed; the session is over. */
	@Override
	public void onFailure(Throwable t) {
		BaseAuthenticator authenticator = (BaseAuthenticator) target;
		authenticator.onError(t);
		authenticator.onStopped(false);
	}
}
