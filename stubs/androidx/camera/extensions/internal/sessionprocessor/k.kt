// Stand-in for a shrunk holder class (CameraX extensions' sessionprocessor.k): a value [b] and a
// second slot [c].
package androidx.camera.extensions.internal.sessionprocessor

class k(@JvmField var b: Any?) {
    @JvmField var c: Any? = null
}
