package app.auth;

/** Receives an authenticator's outcomes. */
public interface AuthCallback {

	/** The sensor matched an enrolled finger (or eye). */
	void onMatched();

	/** One try did not match; the session goes on. */
	void onNotMatched();

	/** The session is over: true when the sensor locked or denied it, false when it failed. */
	void onStopped(boolean locked);

	void onError(Throwable error);
}
