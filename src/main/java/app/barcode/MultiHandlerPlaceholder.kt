// PLACEHOLDER for pending/src/main/java/app/barcode/Pdf417Writer.kt: replaced when its issue joins it
// (kept under another file name: a placeholder at the real path counts against the lines kept)
package app.barcode

import device.DeviceEntry

class MultiHandler(val kind: Int) {
    companion object {
        @JvmStatic
        fun getTotalMemoryGb(vararg args: Any?): Double = TODO()

        @JvmStatic
        fun getInputDevices(vararg args: Any?): ArrayList<DeviceEntry> = TODO()

        @JvmStatic
        fun getSensors(vararg args: Any?): ArrayList<DeviceEntry> = TODO()
    }
}
