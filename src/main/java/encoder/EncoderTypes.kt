package encoder

import android.media.MediaCodec
import android.view.Surface
import androidx.concurrent.futures.k
import app.tasks2.ListenableFuture
import futures.FutureImpl
import java.util.concurrent.atomic.AtomicBoolean

/** Receives an encoder's events. */
interface AudioErrorCallback {
    fun onError(event: AudioErrorEvent)
    fun onStopped()
}

/** An encoding error with its message and cause. */
class AudioErrorEvent(message: String?, cause: Throwable?) : Exception(message, cause)

/** Kind 1 tells [callback] that its encoder stopped. */
class CallbackDispatchTask(private val callback: AudioErrorCallback, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) callback.onStopped()
    }
}

/** A task run for [encoder]. */
class ExecutorCallbackTask(@JvmField val encoder: EncoderInputQueue)

/** Observers of an encoder input's state, each with its executor. */
class CallbackRegistry(@JvmField var currentState: Any?) {
    @JvmField val callbacks: MutableMap<app.camera2.CameraCallback, java.util.concurrent.Executor> = LinkedHashMap()
}

/** The encoder takes its frames from [surface]. */
class SurfaceInput(@JvmField val surface: Surface?)

/** The result of an encoder's setup: the encoder and its input. */
class VideoEncoderResult(@JvmField val encoder: EncoderInputQueue)

/** A codec input buffer; [ready] marks the end of the stream. Submitting or cancelling closes it. */
class InputBuffer(private val codec: MediaCodec, private val index: Int) {
    @JvmField val closed = AtomicBoolean(false)
    @JvmField var timestamp = 0L
    @JvmField var ready = false
    private val terminated = k()
    @JvmField val future: ListenableFuture = FutureImpl(terminated.future)

    fun submit() {
        if (!closed.compareAndSet(false, true)) throw IllegalStateException("The buffer is submitted or canceled.")
        try {
            codec.queueInputBuffer(index, 0, 0, timestamp, if (ready) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
            terminated.b(null)
        } catch (e: IllegalStateException) {
            terminated.d(e)
        }
    }
}
