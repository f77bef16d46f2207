package app.callbacks

import app.effects.DefaultProcessor

/** Kind 7: a surface request's transformation (rotation in degrees) goes to its processor. */
class TransformationCallback(private val kind: Int, private val processor: Any?, private val request: Any?) {
    fun onTransformationUpdate(rotationDegrees: Int) {
        if (kind == 7) (processor as DefaultProcessor).rotationDegrees = rotationDegrees
    }
}
