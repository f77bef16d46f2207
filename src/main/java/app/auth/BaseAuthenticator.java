/*
 * Subclasses drive the sensor with start and stop and report through the on* methods, each of
 * which posts the matching AuthCallback call instead of calling it directly.
 */
package app.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A biometric sensor session; outcomes reach the AuthCallback on the main thread. */
public abstract class BaseAuthenticator {

	public final Context context;
	public final AuthCallback callback;
	/**
	 * Bound to the main looper, so callbacks run there in the order they were posted, whatever
	 * thread reports.
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper());

	public BaseAuthenticator(Context context, AuthCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public abstract void start();

	public abstract void stop();

	public void onMatched() {
		handler.post(callback::onMatched);
	}

	public void onNotMatched() {
		handler.post(callback::onNotMatched);
	}

	public void onStopped(boolean locked) {
		handler.post(() -> callback.onStopped(locked));
	}

	public void onError(Throwable error) {
		handler.post(() -> callback.onError(error));
	}
}
