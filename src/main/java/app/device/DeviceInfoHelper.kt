// PLACEHOLDER for pending/src/main/java/app/device/DeviceInfoHelper.kt: replaced when its issue joins it
package app.device

class DeviceInfoHelper(val mode: Int) {
    companion object {
        @JvmField
        var prefix: String = ""
    }
}
