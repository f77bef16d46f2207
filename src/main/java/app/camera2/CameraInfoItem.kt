package app.camera2

/** A camera the device offers, known by its id. */
open class CameraInfoItem(private val cameraId: String) {
    fun getCameraId(): String = cameraId
}
