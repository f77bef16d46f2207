/*
 * Reacts to global layout passes by running a CheckLayoutTask, always on the main thread.
 * checkLayout runs the task inline when already on the main thread and posts it through a
 * main-looper Handler otherwise. Both entry points return early while CrashGuard reports this
 * instance as crashing. Both hand any Throwable to CrashGuard instead of letting it escape.
 */
package app.layout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

import app.dispatch.CheckLayoutTask;
import app.crashguard.CrashGuard;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Global layout listener that runs a layout check on the main thread.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final HashMap pendingCallbacks = new HashMap();
    public final AtomicBoolean attached;
    public final Handler handler;
    public final WeakReference activityRef;

    /**
     * Constructor.
     *
     * @param activity The parent activity
     */
    public LayoutListener(Activity activity) {
        // Only a weak reference is held, so the listener does not keep the activity alive.
        this.activityRef = new WeakReference(activity);
        this.handler = new Handler(Looper.getMainLooper());
        this.attached = new AtomicBoolean(false);
    }

    /**
     * Runs the layout check task directly on the main thread, or posts it there otherwise.
     */
    public final void checkLayout(){
        if (CrashGuard.isCrashing(this))
            return;
        try {
            Runnable checkTask = new CheckLayoutTask(this,13);
            // Running inline on the main thread makes the check synchronous with the layout pass,
            // while other threads get a posted, later run.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                checkTask.run();
            }
            else {
                this.handler.post(checkTask);
            }
        } catch (Throwable ex) {
            CrashGuard.handleThrowable(this,ex);
        }
    }

    @Override
    public final void onGlobalLayout() {
        if (CrashGuard.isCrashing(this))
            return;
        try {
            // ViewTreeObserver calls this on the main thread, so the check normally runs inline
            // here.
            this.checkLayout();
        } catch (Throwable ex) {
            CrashGuard.handleThrowable(this,ex);
        }
    }
}
