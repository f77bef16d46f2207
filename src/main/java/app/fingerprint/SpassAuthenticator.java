package app.fingerprint;

import android.content.Context;

import com.samsung.android.sdk.pass.SpassFingerprint;

import app.modules.PostedTask;

import app.auth.AuthCallback;
import app.auth.BaseAuthenticator;

/**
 * Uses the Samsung Pass SDK for fingerprint identification. start and stop post their work to
 * handler instead of running it on the caller's thread. start posts the task that begins
 * identification.
 */
public final class SpassAuthenticator extends BaseAuthenticator {

	// Fields.

	public SpassFingerprint spassService;
	/**
	 * Holds the last status stored by the identify callback; the callback reads it on completion
	 * to choose the outcome.
	 */
	public int state;

	// Construction.

	public SpassAuthenticator(Context context, AuthCallback callback) {
		super(context, callback);
		this.spassService = new SpassFingerprint(context);
	}

	// Abstraction: BaseAuthenticator.

	@Override
	public final void stop() {
		PostedTask task = new PostedTask(this, 19);
		handler.post(task);
	}

	@Override
	public final void start() {
		SpassStartIdentifyTask task = new SpassStartIdentifyTask(this);
		handler.post(task);
	}

}
