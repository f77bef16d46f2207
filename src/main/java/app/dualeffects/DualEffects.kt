package app.dualeffects

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import app.camera.SurfaceResultCallback
import app.effects.GlRenderer
import app.effects.ProcessorSurfaceOutput
import java.util.concurrent.Executor

/** An effect processor over two cameras: a primary and a secondary input texture. */
class DualProcessor(@JvmField val glExecutor: Executor, @JvmField val glHandler: Handler, @JvmField val renderer: GlRenderer) :
    SurfaceTexture.OnFrameAvailableListener {
    @JvmField val outputSurfaces = LinkedHashMap<ProcessorSurfaceOutput, Surface>()
    @JvmField var inputSurfaceCount = 0
    @JvmField var primaryTexture: SurfaceTexture? = null
    @JvmField var secondaryTexture: SurfaceTexture? = null
    @JvmField var frames = 0

    override fun onFrameAvailable(texture: SurfaceTexture) {
        frames++
    }
}

/** When the consumer is done with an input surface: its texture and surface are released. */
class DualInputSurfaceCallback(private val processor: DualProcessor, private val texture: SurfaceTexture, private val surface: Surface) :
    SurfaceResultCallback {
    override fun onResult(surface: Surface) {
        texture.release()
        this.surface.release()
        processor.inputSurfaceCount--
    }
}
