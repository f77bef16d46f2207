package app.camera2;

import java.util.concurrent.Executor;

import app.core.ServiceCallback;

/** Hands the camera quirk settings to the callbacks registered for them. */
public final class CameraDispatcher {

	public static final CameraDispatcher shared = new CameraDispatcher();

	/** The callback runs on the executor with the current settings. */
	public void register(Object executor, ServiceCallback callback) {
		((Executor) executor).execute(callback);
	}
}
