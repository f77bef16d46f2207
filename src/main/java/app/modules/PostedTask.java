package app.modules;

import app.fingerprint.SpassAuthenticator;

/** Work posted to a handler, chosen by kind. Kind 19: cancels the Samsung Pass identify. */
public final class PostedTask implements Runnable {

	private final Object target;
	private final int kind;

	public PostedTask(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void run() {
		if (kind == 19) ((SpassAuthenticator) target).spassService.cancelIdentify();
	}
}
