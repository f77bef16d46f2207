package app.loader

import android.os.Handler
import android.os.Looper
import app.tasks2.PendingTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One background load of a [TaskLoader]: CallableTask kind 1 runs it on a worker thread and posts
 * the result, and PendingTask kind 6 hands it to the loader on the main thread.
 */
class LoadRequest(@JvmField val loader: TaskLoader) {
    @JvmField val started = AtomicBoolean()
    @JvmField val cancelled = AtomicBoolean()

    /** 1 pending, 3 finished. */
    @JvmField @Volatile var state = 1

    fun postResult(result: Any?) {
        Handler(Looper.getMainLooper()).post(PendingTask(6, result, this))
    }
}

/** The work behind a [LoadRequest]; the outcome is delivered on the main thread. */
abstract class TaskLoader {
    /** Called with the result and whether the load was cancelled. */
    var listener: ((result: Any?, cancelled: Boolean) -> Unit)? = null

    abstract fun onLoadInBackground(): Any?

    fun dispatchOnCancelled(request: LoadRequest, result: Any?) {
        listener?.invoke(result, true)
    }

    fun dispatchOnLoadComplete(request: LoadRequest, result: Any?) {
        listener?.invoke(result, false)
    }
}
