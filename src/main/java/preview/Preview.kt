package preview

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import androidx.concurrent.futures.k
import camera.SurfaceRequest
import cameracore.CameraControlCore
import coroutines.Deferred
import java.util.concurrent.atomic.AtomicReference

class CaptureResultTracker

/** Resolves the completer with the first capture result, then stops listening. */
class CaptureResultWaiter(private val completer: Completer<Any?>, private val control: CameraControlCore) {
    fun onCaptureResult(result: Any?) {
        control.removeSessionCallback(this)
        completer.set(result)
    }
}

class TextureViewImplementation(@JvmField val surfaceRequest: SurfaceRequest)

/** A source whose future comes from its deferred value. */
class FutureSource(@JvmField val delegate: Deferred)

class TextureHolder {
    @JvmField val nextFrameCompleter = AtomicReference<k?>()
}
