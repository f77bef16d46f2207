/*
 * Reads a camera's id from its CameraInfoItem through a static call.
 */
package app.camerainfo

import app.camera2.CameraInfoItem

object CameraInfoIds {
    @JvmStatic
    fun cameraIdOf(info: CameraInfoItem): String = info.getCameraId()
}
