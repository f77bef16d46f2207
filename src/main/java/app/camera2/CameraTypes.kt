package app.camera2

import androidx.lifecycle.Observer
import java.util.concurrent.Executor

/** Receives new values of an observed camera state. */
fun interface CameraCallback {
    fun onNewData(value: Any?)
}

/** Hands each LiveData value to [callback] on [executor]. */
class LiveDataObserver(private val callback: CameraCallback, private val executor: Executor) : Observer<Any?> {
    override fun onChanged(value: Any?) = executor.execute { callback.onNewData(value) }
}

/** The time base of a surface request's frames (e.g. uptime or realtime). */
class SurfaceRequestCallbackHolder(@JvmField val timebase: Int)

/** The listeners waiting for surface updates. */
class UpdateRegistry {
    @JvmField val listeners: MutableList<Any?> = ArrayList()
}

/** Holds the pending surface update requests. */
open class SurfaceListBase {
    @JvmField val updateRegistry = UpdateRegistry()
    @JvmField val activeRequests: MutableCollection<recorder.SurfaceUpdateRequest?> = ArrayList()
}

class SurfaceListOwner : SurfaceListBase()
