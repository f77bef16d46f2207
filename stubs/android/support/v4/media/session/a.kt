// Stand-in for the shrunk CameraX camera check in android.support.v4.media.session.a: h() tells a backward-compatible camera.
package android.support.v4.media.session

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import app.camera.CameraInitException
import app.camera2compat.CameraAccessCompatException
import app.camera2compat.CameraManagerWrapper

object a {
    @JvmStatic
    fun h(cameraId: String, cameraManager: CameraManagerWrapper): Boolean {
        val capabilities = try {
            cameraManager.impl.characteristics(cameraId).get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
        } catch (e: CameraAccessCompatException) {
            throw CameraInitException(e)
        }
        return capabilities?.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE) == true
    }
}
