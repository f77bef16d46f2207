package app.effects

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import app.camera.SurfaceRequestHandle
import app.camera.SurfaceResultCallback
import app.listeners.SurfaceCloseListener
import java.util.concurrent.Executor

/** A still picture asked of the effect's output. */
class SnapshotRequest(@JvmField val jpegQuality: Int)

/** An output the processor renders into; closing it tells [closeListener]. */
class ProcessorSurfaceOutput(private val surface: Surface) {
    private var closeListener: SurfaceCloseListener? = null

    fun getSurface(executor: Executor, listener: SurfaceCloseListener): Surface {
        closeListener = listener
        return surface
    }

    fun close() {
        closeListener?.onClosed()
    }
}

/** An effect processor: camera frames come into its input surface and are drawn to its outputs. */
class DefaultProcessor(@JvmField val glExecutor: Executor, @JvmField val glHandler: Handler, @JvmField val renderer: GlRenderer) :
    SurfaceTexture.OnFrameAvailableListener {
    @JvmField val pendingSnapshots = ArrayList<SnapshotRequest>()
    @JvmField val outputSurfaces = LinkedHashMap<ProcessorSurfaceOutput, Surface>()
    @JvmField var inputSurfaceCount = 0
    @JvmField var frames = 0

    override fun onFrameAvailable(texture: SurfaceTexture) {
        frames++
    }
}

/** When the consumer is done with an input surface: its texture and surface are released. */
class InputSurfaceCallback(
    private val processor: DefaultProcessor,
    request: SurfaceRequestHandle,
    private val texture: SurfaceTexture,
    private val surface: Surface,
) : SurfaceResultCallback {
    override fun onResult(surface: Surface) {
        texture.setOnFrameAvailableListener(null)
        texture.release()
        this.surface.release()
        processor.inputSurfaceCount--
    }
}
