// Stand-in for a shrunk holder class (CameraX extensions' sessionprocessor.k): a value [b] and a
// second slot [c]; as CardView's CardViewDelegate (b its background, c the card), r() takes the shadow padding.
package androidx.camera.extensions.internal.sessionprocessor

import android.graphics.Rect

class k(@JvmField var b: Any?) {
    @JvmField var c: Any? = null

    /** The card's shadow padding, as r() last set it. */
    @JvmField val padding = Rect()

    fun r(left: Int, top: Int, right: Int, bottom: Int) = padding.set(left, top, right, bottom)
}
