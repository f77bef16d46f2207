package app.camera2

/** Camera2 info of one camera; camera2Info is its interop view, which points back at it. */
class Camera2InfoImpl(val cameraId: String) {
    val camera2Info = Interop(this)

    class Interop(val cameraInfoImpl: Any)
}
