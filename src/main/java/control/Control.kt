/*
 * CameraTask stores a value in a controller and then completes a completer; the controllers and
 * the session only hold state.
 */
package control

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import app.tasks2.ListenableFuture
import camera.FocusMeteringAction
import futures.FutureUtils
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import zoom.ZoomController
import zoomstate.ZoomState

/**
 * A camera-control step: 1 starts the screen flash (a: controller, c: completer),
 * 2 focus and metering (a: controller, b: completer, c: action), 3 zoom (a: controller, b: completer,
 * c: state).
 */
class CameraTask(private val a: Any?, private val b: Any?, private val c: Any?, private val kind: Int) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // The kind picks which slots hold the controller, completer and value; a wrong cast throws
        // ClassCastException.
        when (kind) {
            // Kind 1 skips a null controller but still completes the completer with null.
            1 -> {
                (a as ScreenFlashController?)?.flashOn = true
                (c as Completer<Any?>).set(null)
            }
            // Kind 2 completes with true when an action was stored and false when it was cleared.
            2 -> {
                (a as FocusController).action = c as FocusMeteringAction?
                (b as Completer<Any?>).set(c != null)
            }
            else -> {
                (a as ZoomController).zoomState = c as ZoomState?
                (b as Completer<Any?>).set(null)
            }
        }
    }
}

class CaptureSession {
    @JvmField var closed = false

    fun close() {
        closed = true
    }

    /**
     * Releasing finishes at once with null and does not change closed.
     */
    fun release(): ListenableFuture = FutureUtils.immediateFuture(null)
}

class FocusController(@JvmField val executor: Executor) {
    @JvmField var action: FocusMeteringAction? = null
}

class ScreenFlashController(@JvmField val scheduler: ScheduledExecutorService) {
    @JvmField var flashOn = false
}
