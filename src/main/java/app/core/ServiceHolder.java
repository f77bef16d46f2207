package app.core;

import app.audio.AudioRateResolver;
import app.bridge.DelegatingAdapter;
import app.camera2.CameraDispatcher;

abstract public class ServiceHolder {

	public static volatile DelegatingAdapter service = null;

	/**
	 * Registers the callback when the class is first loaded.
	 */
	static {
		// Runs once, at class initialization, which the first read of service triggers.
		CameraDispatcher.shared.register( AudioRateResolver.current(), new ServiceCallback( 0 ) );
	}
}
