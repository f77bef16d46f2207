/*
 * Kind 0 gathers the device's applicable quirks and publishes them as one DelegatingAdapter in
 * ServiceHolder.service, replacing the previous value; other kinds do nothing.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import androidx.camera.extensions.internal.compat.quirk.ExtensionDisabledQuirk;

import app.bridge.DelegatingAdapter;

/** Kind 0: loads the device's camera quirks into ServiceHolder.service. */
public final class ServiceCallback implements Runnable {

	private final int kind;

	public ServiceCallback(int kind) {
		this.kind = kind;
	}

	@Override
	public void run() {
		if (kind != 0) return;
		List<Object> quirks = new ArrayList<>();
		// If load() is false, an adapter over an empty list is still stored.
		if (ExtensionDisabledQuirk.load()) quirks.add(new ExtensionDisabledQuirk());
		ServiceHolder.service = new DelegatingAdapter(quirks);
	}
}
