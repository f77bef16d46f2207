package surfaceview

import android.view.SurfaceView

/** The preview view that owns the surface view. */
class SurfaceViewOwner(@JvmField val surfaceView: SurfaceView)

/** A surface request handed to [implementation]. */
class SurfaceViewTask(@JvmField val implementation: SurfaceViewImpl)
