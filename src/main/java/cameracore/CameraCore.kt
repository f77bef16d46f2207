/*
 * Sends each capture result to every registered waiter on that waiter's own executor, reads
 * capture options strictly by key, and marks a surface processor's renderer ready on the thread
 * running the task.
 */
package cameracore

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import preview.CaptureResultWaiter
import processing.SurfaceProcessor

/** Camera control: session callbacks get each capture result on their executor. */
class CameraControlCore {
    /**
     * Copy-on-write list, so adding or removing callbacks during a dispatch leaves that dispatch's
     * iteration unaffected.
     */
    private val callbacks = CopyOnWriteArrayList<Pair<Executor, CaptureResultWaiter>>()

    fun addSessionCallback(executor: Executor, callback: CaptureResultWaiter) {
        callbacks.add(executor to callback)
    }

    fun removeSessionCallback(callback: CaptureResultWaiter) {
        // Removes by identity, dropping every pair that holds this callback, even if it was added
        // twice.
        callbacks.removeAll { it.second === callback }
    }

    fun onCaptureResult(result: Any?) {
        callbacks.forEach { (executor, callback) -> executor.execute { callback.onCaptureResult(result) } }
    }
}

class CaptureConfig(@JvmField val options: Options) {
    class Options(private val values: Map<String, Any?>) {
        fun retrieveOption(key: String): Any? {
            // A missing key throws IllegalArgumentException, while a key present with a null value
            // returns null.
            require(values.containsKey(key)) { "Option does not exist: $key" }
            return values[key]
        }
    }

    companion object {
        const val OPTION_QUALITY = "camerax.core.captureConfig.jpegQuality"
        const val OPTION_ROTATION = "camerax.core.captureConfig.rotation"
    }
}

fun interface CloseCallback {
    fun onClosed()
}

fun interface ImageCloseListener {
    fun onImageClosed(image: ImageHandle)
}

interface ImageHandle

/** Initialises the processor's GL renderer on the thread it runs on, then resolves the completer. */
class RendererInitTask(
    private val processor: SurfaceProcessor,
    config: Any?,
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
) : Runnable {
    override fun run() {
        // Records the running thread as the GL thread before flagging initialized and resolving
        // the completer.
        processor.renderer.glThread = Thread.currentThread()
        processor.renderer.initialized.set(true)
        completer.set(null)
    }
}
