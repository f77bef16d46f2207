// PLACEHOLDER for pending/src/main/java/app/device/DeviceInfoHelper.kt: replaced when its issue joins it
// (kept under another file name: a placeholder at the real path counts against the lines kept)
package app.device

import camera.CameraInfo

class DeviceInfoHelper(val mode: Int) {
    companion object {
        @JvmStatic
        fun getDefaultRingtoneUri(vararg args: Any?): String = TODO()

        @JvmStatic
        fun listCameras(vararg args: Any?): ArrayList<CameraInfo> = TODO()

        @JvmStatic
        fun getStorageEncryptionState(vararg args: Any?): String = TODO()
    }
}
