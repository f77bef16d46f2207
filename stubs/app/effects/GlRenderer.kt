// Stand-in for the effects' OpenGL renderer (a renderer is not rebuilt; no EGL here): it keeps its
// state, GL thread, input texture names and output surfaces, and draws nothing.
package app.effects

import android.view.Surface
import java.util.concurrent.atomic.AtomicBoolean

class GlRenderer {
    @JvmField val initialized = AtomicBoolean()
    @JvmField var glThread: Thread? = null
    @JvmField var textureName = 0
    @JvmField var primaryTextureName = 0
    @JvmField var secondaryTextureName = 0
    @JvmField val outputSurfaces = ArrayList<Surface>()

    /** Initializes on the calling thread, which becomes the GL thread. */
    fun init(firstTexture: Int) {
        glThread = Thread.currentThread()
        textureName = firstTexture
        primaryTextureName = firstTexture
        secondaryTextureName = firstTexture + 1
        initialized.set(true)
    }

    fun registerOutputSurface(surface: Surface) {
        outputSurfaces += surface
    }
}
