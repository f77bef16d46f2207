package media

import androidx.concurrent.futures.k
import app.tasks.UseCaseSession
import encoder.EncoderInputQueue
import pipeline.SurfaceRenderer
import recorder.EncoderFactory
import results.PendingResult
import java.util.concurrent.Executor

/** An audio-side surface processor; [released] once it was shut down. */
class AudioSessionState(@JvmField val processor: SurfaceRenderer) {
    @JvmField @Volatile var released = false
}

/**
 * A video encoder session. States: 1 NOT_INITIALIZED, 2 INITIALIZING, 3 PENDING_RELEASE,
 * 4 READY, 5 RELEASED.
 */
class EncoderSession(
    @JvmField val encoderFactory: EncoderFactory,
    @JvmField val executor: Any,
    @JvmField val encoderExecutor: Executor
) {
    @JvmField var state = 1
    @JvmField var surfaceRequest: Any? = null
    @JvmField var readyFuture: PendingResult? = null
    @JvmField var releaseFuture: PendingResult? = null
    @JvmField var readyCompleter: k? = null
    @JvmField var releaseCompleter: k? = null
    @JvmField var encoder: EncoderInputQueue? = null

    /** Releases the encoder; the ready future fails if it had not completed, the release future completes. */
    fun release() {
        encoder?.release()
        state = 5
        readyCompleter?.d(IllegalStateException("Encoder session released"))
        releaseCompleter?.b(null)
    }

    override fun toString(): String = "VideoEncoderSession@" + Integer.toHexString(hashCode())
}
