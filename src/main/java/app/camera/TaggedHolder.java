package app.camera;

import android.os.Handler;
import android.os.HandlerThread;

import app.iris.IrisServiceProxy;
import app.iris.IrisToken;
import futures.ContentInfoSource;

/**
 * An iris session: first = its HandlerThread, second = the iris service, third = the session token,
 * fifth = the listener that the service's results reach, on the session's thread.
 */
public final class TaggedHolder implements ContentInfoSource {

	public Object first, second, third, fifth;

	/** Opens a session with the device's iris service, or returns null when the device has none. */
	public static TaggedHolder obtainFingerprintService() {
		IrisServiceProxy service = IrisServiceProxy.device;
		if (service == null) return null;
		TaggedHolder holder = new TaggedHolder();
		HandlerThread thread = new HandlerThread("iris");
		thread.start();
		holder.first = thread;
		holder.second = service;
		holder.third = new IrisToken(holder);
		return holder;
	}

	@Override
	public void onSuccess(Object result) {
		deliver(result, null);
	}

	@Override
	public void onFailure(Throwable t) {
		deliver(null, t);
	}

	private void deliver(Object result, Throwable t) {
		HandlerThread thread = (HandlerThread) first;
		if (thread == null) return;
		new Handler(thread.getLooper()).post(() -> {
			ContentInfoSource listener = (ContentInfoSource) fifth;
			if (listener == null) return;
			if (t != null) listener.onFailure(t);
			else listener.onSuccess(result);
		});
	}
}
