/*
 * Runs an iris capture through a TaggedHolder session that start stores in irisSession, where
 * releaseSession can reach it. start queries ids with the session's service and token, then stores
 * the object built from this in the fifth slot and starts capture with those ids. Any failure in
 * start ends the attempt with onError and then onStopped(false). stop only calls releaseSession,
 * which quits the session's thread, stops capture and clears its slots.
 */
package app.fingerprint;

import app.camera.TaggedHolder;

import android.content.Context;
import android.os.HandlerThread;
import android.os.RemoteException;

import com.google.android.material.datepicker.k;

import app.iris.IrisService;
import app.iris.IrisServiceProxy;
import app.iris.IrisToken;

import app.auth.AuthCallback;
import app.auth.BaseAuthenticator;

public final class IrisAuthenticator extends BaseAuthenticator {

	// Fields.

	public TaggedHolder irisSession;

	// Construction.

	public IrisAuthenticator(Context context, AuthCallback callback) {
		super(context, callback);
	}

	// BaseAuthenticator.

	@Override
	public final void stop() {
		this.releaseSession();
	}

	@Override
	public final void start() {
		try {
			TaggedHolder tag = TaggedHolder.obtainFingerprintService();
			this.irisSession = tag;

			k listener = new k(this, 6);

			// Dereferencing tag here makes a null holder throw, and the outer catch then ends the
			// attempt.
			tag.getClass();

			int[] ids;
			try {
				IrisService service = (IrisService) tag.second;
				IrisToken token = (IrisToken) tag.third;
				ids = ((IrisServiceProxy) service).queryIds(token);
			}
			catch (RemoteException e) {
				e.printStackTrace();
				// A failed query leaves ids null, so capture is skipped, and ends the attempt with
				// onError and onStopped.
				ids = null;
				this.onError(e);
				this.onStopped(false);
			}

			// Start capture.

			if (ids != null) {
				// The slot is set before startCapture is called, so the object is already in place
				// when capture begins.
				tag.fifth = listener;
				try {
					IrisService service = (IrisService) tag.second;
					IrisToken token = (IrisToken) tag.third;
					((IrisServiceProxy) service).startCapture(token, ids);
				}
				catch (RemoteException e) {
					e.printStackTrace();
					// A failed start drops the listener and ends the attempt.
					tag.fifth = null;
					this.onError(e);
					this.onStopped(false);
				}
			}
		}
		catch (Throwable e) {
			this.onError(e);
			this.onStopped(false);
		}
	}

	/**
	 * If no session was started, this does nothing. If stopCapture throws a RemoteException, the
	 * exception is only printed, and the fifth and third slots stay set.
	 */
	public final void releaseSession() {
		try {
			TaggedHolder session = this.irisSession;
			if (session != null) {
				HandlerThread thread = (HandlerThread) session.first;
				if (thread != null) {
					thread.quit();
					// The thread slot is cleared only when a thread was present and has been quit.
					session.first = null;
				}
				try {
					IrisService service = (IrisService) session.second;
					IrisToken token = (IrisToken) session.third;
					((IrisServiceProxy) service).stopCapture(token);
					if ((k) session.fifth != null) {
						session.fifth = null;
					}
					session.third = null;
				}
				catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		catch (Throwable e) {
			this.onError(e);
		}
	}

}
