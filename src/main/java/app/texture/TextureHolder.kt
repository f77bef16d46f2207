package app.texture

import androidx.concurrent.futures.n_2
import app.surface.SurfaceRequestCallback
import app.tasks.SurfaceRequestResult

/** A preview texture view's current surface: its request, future and release callback. */
class TextureHolder {
    @JvmField var releaseCallback: SurfaceRequestCallback? = null
    @JvmField var surfaceFuture: n_2<*>? = null
    @JvmField var surfaceRequest: SurfaceRequestResult? = null
}
