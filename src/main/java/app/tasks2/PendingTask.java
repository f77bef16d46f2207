/*
 * Packs many unrelated deferred jobs into one Runnable. kind selects the job, and target and
 * payload carry its two inputs; each case casts them to the types it expects, so a mismatched pair
 * throws ClassCastException when the task runs. The jobs include delivering a finished task to a
 * ResultCallback, running a Callable into a CompletableTask, draining a TaskQueue in bounded
 * rounds, finishing a load request, releasing a shared barcode scanner, and forwarding a
 * notification action to React Native. Kinds above 10, or negative ones, run the payload as a
 * Runnable and then release a token.
 */
package app.tasks2;

import app.bridge.DelegatingAdapter;
import app.errors.ErrorReporter;
import app.tasks.CompletableTask;
import app.tasks.TaskResults;

import util.Logger;
import app.dispatch.ResponseFrame;
import app.dispatch.ResponseHandler;
import app.dispatch.ScreenFragmentHost;

import app.queue.TaskQueue;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.camera.extensions.internal.sessionprocessor.k;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_common.zzrr;
import com.google.android.gms.internal.mlkit_vision_barcode.zzra;
import com.google.android.gms.internal.mlkit_vision_barcode.zzrc;
import com.google.android.gms.internal.mlkit_vision_barcode.zzrd;
import com.google.android.gms.internal.mlkit_vision_barcode.zzrp;
import com.google.android.gms.internal.mlkit_vision_barcode.zzwp;
import com.google.android.gms.internal.mlkit_vision_barcode.zzws;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.shopify.reactnative.skia.PlatformContext;

import java.lang.ref.ReferenceQueue;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

import app.refs.CleanupReference;
import app.refs.RefCountedResource;

import app.notifications.BundleJson;
import app.notifications.ReactInstanceListener;

import app.lifecycle.ActivityCallbacks;

import app.barcode.BarcodeScanner;
import app.barcode.ModelUtils;

import app.fonts.TypefaceListener;

import app.tokens.ReleasableToken;

import app.loader.LoadRequest;

import app.strings.LegacyContentInfo;

/** Runnable whose work is chosen by {@link #kind}. */
public final class PendingTask implements Runnable {

	// Fields.

	public final int kind;
	public final Object target;
	/**
	 * Not final, because the queue-draining case moves it on to each next task.
	 */
	public Object payload;

	// Construction.

	public PendingTask(int kind, Object value, Object target) {
		super();
		this.kind = kind;
		this.payload = value;
		this.target = target;
	}

	/**
	 * This constructor takes target before payload, the opposite of the other constructor's
	 * argument order, so callers must match the slots each kind reads.
	 */
	public PendingTask(Object target, Object task, int kind, boolean useContinuation /* Ignored. */) {
		super();
		this.kind = kind;
		this.target = target;
		this.payload = task;
	}

	// Runnable.

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			ResultCallback receiver = (ResultCallback) target;
			final CallbackTask task = (CallbackTask) this.payload;
			Object value;
			try {
				value = TaskResults.getDone(task);
			}
			catch (ExecutionException e) {
				receiver.onFailure(e.getCause());
				return;
			}
			catch (RuntimeException | Error e) {
				receiver.onFailure(e);
				return;
			}
			// onSuccess runs outside the try, so an exception thrown by the callback is not routed
			// to onFailure.
			receiver.onSuccess(value);
			return;
		case 1:
			DelegatingAdapter adapter = (DelegatingAdapter) this.payload;
			TypefaceListener listener = (TypefaceListener) adapter.delegate;
			// A cleared delegate makes the delivery a no-op.
			if (listener != null) {
				listener.onTypefaceLoaded((Typeface) this.target);
			}
			return;
		case 2:
			final CompletableTask completable = (CompletableTask) this.payload;
			try {
				completable.complete(((Callable<Object>) this.target).call());
			}
			catch (CancellationException x) {
				// CancellationException is caught before Exception, so a cancelled call cancels
				// the task instead of storing a failure. Errors are not caught and propagate.
				completable.cancel();
			}
			catch (Exception e) {
				completable.setException(e);
			}
			return;
		case 3:
			((ResponseHandler) this.target).handle((ResponseFrame) this.payload);
			return;
		case 4:
			final TaskQueue serializer = (TaskQueue) this.target;
			final ScreenFragmentHost controller = serializer.host;
			final Runnable stop = this;
			// Runs the payload task, then keeps pulling tasks from the queue on this thread. A
			// throwable from a task is reported and does not stop the loop. For example, after the
			// 16th task finishes and a 17th is fetched, rounds reaches 16, so the host is asked
			// before each further task whether to hand off.
			int rounds = 0;
			Object task2 = (Object) this.payload;
			do {
				try {
					((Runnable) task2).run();
				}
				catch (Throwable e) {
					Logger.report(ErrorReporter.INSTANCE, e);
				}
				task2 = serializer.nextTask();
				if (task2 == null) {
					return;
				}
				// The payload is updated before any dispatch, so when this task is dispatched
				// again it resumes with the fetched task, not with the one that just ran.
				this.payload = task2;
				// After 16 tasks, hand the rest back to the dispatcher if it asks for it.
				if (++rounds >= 16 && controller.shouldDispatch(serializer)) {
					controller.dispatch(serializer, stop);
					return;
				}
			}
			while (true);
		case 5:
			final Object message = (Object) this.payload;
			PlatformContext delegate = (PlatformContext) this.target;
			// The payload must be a String; it becomes the message of the Exception passed to
			// handleException.
			delegate.a_2.handleException(new Exception((String) message));
			return;
		case 6:
			LoadRequest request = (LoadRequest) this.target;
			final Object result = this.payload;

			// The cancelled flag chooses which loader callback receives the result. state is set
			// to 3 after either one.
			if (request.cancelled.get()) request.loader.dispatchOnCancelled(request, result);
			else request.loader.dispatchOnLoadComplete(request, result);

			request.state = 3;

			return;
		case 7:
			ReferenceQueue queue = (ReferenceQueue) payload;
			// Blocks on the reference queue while the target set is non-empty. A reference already
			// missing from its own references set is skipped; otherwise it is cleared. An
			// InterruptedException is swallowed, so an interrupt does not end the loop.
			while (!((Set<Object>) target).isEmpty()) {
				try {
					CleanupReference ref = (CleanupReference) queue.remove();
					if (!(ref.references).remove(ref)) {
						continue;
					}
					ref.clear();
					ref.owner.getClass();
				}
				catch (InterruptedException exception) {
					continue;
				}
			}
			return;
		case 8:
			RefCountedResource release = (RefCountedResource) payload;
			TaskCompletionSource<Void> successSource = (TaskCompletionSource<Void>) target;
			// The count must not go negative: checkState throws IllegalStateException, and in that
			// case the completion source is never completed. For example, a count of 2 drops to 1
			// and only completes the source, while a count of 1 drops to 0 and also closes the
			// scanner.
			final int refs = release.refCount.decrementAndGet();
			Preconditions.checkState(refs >= 0);
			if (refs == 0) {
				BarcodeScanner delegate2 = (BarcodeScanner) release;
				// Under the scanner's lock, the engine is shut down, the static closed flag is
				// set, and an ON_DEVICE_BARCODE_CLOSE entry is logged whose type depends on thick.
				synchronized (delegate2) {
					delegate2.engine.zzb();
					BarcodeScanner.closed = true;
					zzwp logger = delegate2.logger;
					zzrd builder = new zzrd();
					zzra logType = delegate2.thick ? zzra.TYPE_THICK : zzra.TYPE_THIN;
					builder.zze(logType);
					zzrp details = new zzrp();
					details.zzi(ModelUtils.toLogOptions(delegate2.options));
					builder.zzg(details.zzj());
					logger.zzd(zzws.zzf(builder), zzrc.ON_DEVICE_BARCODE_CLOSE);
				}
				// initialized is reset only after the lock is released, and only when the last
				// reference goes away.
				release.initialized.set(false);
			}
			zzrr.zza();
			successSource.setResult(null);
			return;
		case 9:
			Context ctx = (Context) payload;
			ReactInstanceManager instanceManager =
				((ReactApplication) ctx.getApplicationContext()).getReactNativeHost().getReactInstanceManager();
			ReactContext reactContext = instanceManager.getCurrentReactContext();

			// When a React context exists, the Bundle is sent as JSON under dataJSON. A
			// JSONException leaves that value null, and the event is dropped if no catalyst
			// instance is active.
			if (reactContext != null) {
				String jsonPayload = null;
				try {
					jsonPayload = BundleJson.toJson((Bundle) target).toString();
				}
				catch (JSONException e) {
				}
				WritableMap params = Arguments.createMap();
				params.putString("dataJSON", jsonPayload);

				if (reactContext.hasActiveCatalystInstance()) {
					reactContext
						.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
						.emit("notificationActionReceived", params);
				}
			}
			else {
				// No React context yet: listen for it and start creating it.
				instanceManager
					.addReactInstanceEventListener(new ReactInstanceListener(this, instanceManager));
				if (!instanceManager.hasStartedCreatingInitialContext()) {
					instanceManager.createReactContextInBackground();
				}
			}
			return;
		case 10:
			((Application) this.payload).unregisterActivityLifecycleCallbacks((ActivityCallbacks) target);
			return;
		default:
			final ReleasableToken target2 = (ReleasableToken) this.target;
			// The token is released in finally, so it is released even when the runnable throws.
			try {
				((Runnable) this.payload).run();
			}
			finally {
				target2.release();
			}
		}
	}

	// Object.

	@Override
	public String toString() {
		// Only kind 0 builds custom text: a node holding the callback is linked after info's
		// current tail, and info's text is returned. Other kinds use Object.toString.
		switch (kind) {
		default:
			return super.toString();
		case 0:
			LegacyContentInfo info = new LegacyContentInfo(PendingTask.class.getSimpleName());
			ResultCallback callback = (ResultCallback) this.target;
			k holder = new k(13);
			((k) info.tail).c = holder;
			info.tail = holder;
			holder.b = callback;
			return info.toString();
		}
	}

}
