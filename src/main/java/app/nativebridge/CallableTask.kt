/*
 * Runs one of three jobs as a Callable, chosen by type. Type 0 runs a Runnable and returns null,
 * and type 1 runs a LoadRequest's loader at background priority. Any other type draws a View into
 * a bitmap and returns it as a Base64 JPEG string. The View is held only through a WeakReference,
 * so a queued snapshot does not keep it alive.
 */
package app.nativebridge

import androidx.core.os.OperationCanceledException as LoadException
import app.loader.LoadRequest

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Binder
import android.os.Process
import android.util.Base64
import android.view.View

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.Callable

class CallableTask private constructor(val type: Int, val data: Any?) : Callable<Any?> {

    /**
     * The given type picks the branch in call, so the Runnable runs only when type is 0.
     */
    constructor(runnable: Runnable, type: Int) : this(type, runnable)

    constructor(view: View) : this(2, WeakReference(view))

    constructor(task: LoadRequest) : this(1, task)

    @Throws(Exception::class)
    override fun call(): Any? {
        when (type) {
            0 -> {
                val runnable = data as Runnable
                runnable.run()
                return null
            }
            1 -> {
                val loaderTask = data as LoadRequest
                return executeLoadTask(loaderTask)
            }
            else -> {
                val weakView = data as WeakReference<View>
                val strongView = weakView.get()
                // A collected or unmeasured view gives an empty string instead, since createBitmap
                // rejects a zero width or height.
                if (strongView == null || strongView.width == 0 || strongView.height == 0) {
                    return ""
                }
                val bitmap = Bitmap.createBitmap(strongView.width, strongView.height, Bitmap.Config.RGB_565)
                val canvas = Canvas(bitmap)
                strongView.draw(canvas)
                val outputStream = ByteArrayOutputStream()
                // Quality 10 on an RGB_565 bitmap keeps the output small, and NO_WRAP returns it
                // as a single line.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, outputStream)
                return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
            }
        }
    }

    /**
     * postResult sits in finally, so it runs on success, on a swallowed cancellation with a null
     * result, and on any error. A cancellation exception is swallowed only when the task is
     * already flagged cancelled. Any other throwable sets that flag before it is rethrown.
     */
    private fun executeLoadTask(task: LoadRequest): Any? {
        task.started.set(true)
        var result: Any? = null
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            task.loader.let {
                try {
                    result = it.onLoadInBackground()
                } catch (e: LoadException) {
                    if (!task.cancelled.get()) {
                        throw e
                    }
                }
            }
            Binder.flushPendingCommands()
        } catch (throwable: Throwable) {
            task.cancelled.set(true)
            throw throwable
        } finally {
            task.postResult(result)
        }
        return result
    }
}
