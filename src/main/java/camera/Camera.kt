package camera

import android.content.Context
import android.view.Surface
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.k
import app.nativebridge.SerialExecutor
import app.tasks.ImageFrame
import app.tasks2.ListenableFuture
import batching.Batch
import cameracore.CloseCallback
import cameracore.ImageHandle
import com.google.firebase.sessions.SessionsCallback
import helpers.Helpers
import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import processing.CompleterCallback

/** A device quirk of the camera. */
interface DeviceQuirk

/** The camera's 3A controls. The device is not driven: a precapture trigger finishes at once. */
class CameraControls {
    @JvmField val meteringControl = MeteringControl()
    @JvmField val flashControl = FlashControl()
}

class MeteringControl {
    fun triggerPrecapture(completer: k) {
        completer.b(null)
    }
}

class FlashControl {
    @JvmField var flashMode = 1

    fun reset() {
        flashMode = 0
    }
}

class CaptureState {
    @JvmField var precaptureTriggered = false
}

class AeCapture(@JvmField val control: CameraControls, @JvmField val state: CaptureState)

class CaptureSession(@JvmField val control: CameraControls)

class CameraConfig(
    @JvmField val timeoutNanos: Long,
    @JvmField val scheduler: ScheduledExecutorService,
    @JvmField val session: CameraSession,
)

/** A capture session: result listeners get each capture result, in order, on [executor]. */
class CameraSession(@JvmField val executor: SerialExecutor) {
    @JvmField val resultListeners = CopyOnWriteArrayList<Capture3AResult>()

    fun addResultListener(listener: Capture3AResult) {
        resultListeners.add(listener)
    }

    fun onCaptureResult(result: Any?) {
        executor.execute { resultListeners.forEach { it.onResult(result) } }
    }
}

/** Waits for a converged 3A result (TRUE), or for the batch's frame limit. */
class Capture3AResult(private val batch: Batch) {
    @JvmField var completer: k? = null
    @JvmField val future: ListenableFuture = Helpers.getFuture(SessionsCallback(this, 18))

    fun onResult(result: Any?) {
        if (batch.add(result == true)) completer?.b(result)
    }
}

class CameraXInstance(@JvmField val executor: Executor) {
    @JvmField var context: Context? = null
}

/** Initialises [cameraX] with the application context and resolves the completer. */
class InitTask(
    private val cameraX: CameraXInstance,
    private val context: Context?,
    private val executor: Executor,
    attempts: Int,
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    start: Long,
) : Runnable {
    override fun run() {
        val app = context?.applicationContext
        if (app == null) {
            completer.setException(IllegalStateException("CameraX init failed: no context"))
            return
        }
        cameraX.context = app
        completer.set(null)
    }
}

class DeferredCloser : CloseCallback {
    @JvmField var closed = false

    override fun onClosed() {
        closed = true
    }
}

class FocusMeteringAction

class RenderConfig

class ColorRange(private val hdr: Boolean) {
    fun isHdr() = hdr
}

/** A request for a surface; the surface is handed on and the callback gets it back when released. */
class SurfaceRequest(@JvmField val colorRange: ColorRange) {
    @JvmField var surface: Surface? = null

    fun provideSurface(surface: Surface?, executor: Executor, callback: CompleterCallback) {
        this.surface = surface
        executor.execute { callback.accept(surface) }
    }
}

class TransformInfo(@JvmField val cameraTransform: Boolean)

fun interface TransformListener {
    fun onTransformUpdated(info: TransformInfo)
}

class WrappedImage : ImageHandle

class PrecaptureController(@JvmField val executor: Executor)

class RequestCompleteListener {
    @JvmField var completer: k? = null
}

class StillCaptureRequest(@JvmField val kind: Int, @JvmField val completer: k)

/** Zero-shutter-lag control: keeps the latest frames in a small ring buffer. */
class ZslControl {
    @JvmField val imageBuffer = RingBuffer(3)
}

class RingBuffer(private val capacity: Int) {
    @JvmField val items = ArrayDeque<ImageFrame>()

    fun enqueue(frame: ImageFrame) {
        if (items.size == capacity) items.removeFirst()
        items.addLast(frame)
    }
}
