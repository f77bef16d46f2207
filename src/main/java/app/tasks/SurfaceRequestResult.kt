package app.tasks

import android.util.Size

/** A request for a preview surface of [size]. */
class SurfaceRequestResult(@JvmField val size: Size)
