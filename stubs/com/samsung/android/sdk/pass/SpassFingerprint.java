// Stand-in for Samsung Pass SDK's SpassFingerprint: no Samsung sensor here. One identify runs at a
// time; a test's own call makes the sensor read (touch(status)) or locks it (locked = true).
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.os.Handler;

public class SpassFingerprint {

	public interface IdentifyListener {
		void onFinished(int status);

		void onReady();

		void onStarted();

		void onCompleted();
	}

	public boolean locked;
	private final Handler handler;
	private IdentifyListener listener;

	public SpassFingerprint(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void startIdentify(IdentifyListener listener) {
		if (locked) throw new SpassInvalidStateException("Identify request is denied", 1);
		if (this.listener != null) throw new IllegalStateException("Identify is already in progress");
		this.listener = listener;
		listener.onReady();
		listener.onStarted();
	}

	/** Ends the running identify with status 8 (user cancelled); nothing when none runs. */
	public void cancelIdentify() {
		if (listener != null) touch(8);
	}

	/** The sensor ends the running identify with this status. */
	public void touch(int status) {
		IdentifyListener l = listener;
		if (l == null) return;
		listener = null;
		handler.post(() -> {
			l.onFinished(status);
			l.onCompleted();
		});
	}
}
