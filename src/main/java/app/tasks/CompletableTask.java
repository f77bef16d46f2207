package app.tasks;

import java.util.concurrent.CompletableFuture;

import app.auth.BaseAuthenticator;

/**
 * A task completed from outside: with a result, an exception, or cancelled. Kinds 25 and 29 also
 * relay authentication outcomes: 25 to the CompletableTask it wraps, 29 to its authenticator.
 */
public class CompletableTask extends CompletableFuture<Object> {

	public final Object target;
	public final int kind;

	public CompletableTask(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	public void setResult(Object result) {
		complete(result);
	}

	public void setException(Exception e) {
		completeExceptionally(e);
	}

	public void cancel() {
		cancel(false);
	}

	public void close() {
		cancel();
	}

	public void onMatched() {
		if (kind == 25) ((CompletableTask) target).onMatched();
		else ((BaseAuthenticator) target).onMatched();
	}

	public void onNotMatched() {
		if (kind == 25) ((CompletableTask) target).onNotMatched();
		else ((BaseAuthenticator) target).onNotMatched();
	}

	public void onStopped(boolean locked) {
		if (kind == 25) ((CompletableTask) target).onStopped(locked);
		else ((BaseAuthenticator) target).onStopped(locked);
	}

	public void onError(Throwable error) {
		if (kind == 25) ((CompletableTask) target).onError(error);
		else ((BaseAuthenticator) target).onError(error);
	}
}
