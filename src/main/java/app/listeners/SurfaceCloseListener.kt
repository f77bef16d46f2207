package app.listeners

import app.dualeffects.DualProcessor
import app.effects.DefaultProcessor
import app.effects.ProcessorSurfaceOutput

/** A closed output leaves its processor (kind 1: DefaultProcessor, kind 2: DualProcessor). */
class SurfaceCloseListener(private val kind: Int, private val processor: Any, private val output: ProcessorSurfaceOutput) {
    fun onClosed() {
        if (kind == 1) (processor as DefaultProcessor).outputSurfaces.remove(output)
        else (processor as DualProcessor).outputSurfaces.remove(output)
    }
}
