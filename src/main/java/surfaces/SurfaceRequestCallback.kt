package surfaces

import android.view.Surface

/** Told when a surface was given to its request. */
fun interface SurfaceRequestCallback {
    fun onSurfaceProvided(surface: Surface?)
}
