package app.camera2compat

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build

/** The system camera manager; its calls fail with CameraAccessCompatException. */
class CameraManagerWrapper(manager: CameraManager) {
    val impl = Impl(manager)

    class Impl(private val manager: CameraManager) {
        /** Sets of cameras that may stream at the same time (API 30+; none before). */
        fun findConcurrentCameraIds(): Set<Set<String>> = call {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) manager.concurrentCameraIds else emptySet()
        }

        fun characteristics(id: String): CameraCharacteristics = call { manager.getCameraCharacteristics(id) }

        private fun <T> call(block: () -> T): T = try {
            block()
        } catch (e: CameraAccessException) {
            throw CameraAccessCompatException(e)
        }
    }
}
