package hardware

import device.DeviceEntry
import java.io.File

/** CPU and power-supply facts from sysfs, read without a Context. */
object PowerProbe {
    /** Each core's top frequency in kHz, in core order; unreadable cores are left out. */
    @JvmStatic
    fun readDeviceList(vararg args: Any?): List<String> =
        sysEntries("/sys/devices/system/cpu") { it.name.matches(Regex("cpu\\d+")) }
            .sortedBy { it.name.removePrefix("cpu").toInt() }
            .mapNotNull { readLine(File(it, "cpufreq/cpuinfo_max_freq")) }

    /** The power supplies (battery, usb, ac...) with their type. */
    @JvmStatic
    fun readDeviceEntries(vararg args: Any?): List<DeviceEntry> =
        sysEntries("/sys/class/power_supply") { true }.sortedBy { it.name }
            .map { DeviceEntry(it.name, readLine(File(it, "type")) ?: "unknown") }

    private fun sysEntries(dir: String, keep: (File) -> Boolean): List<File> =
        File(dir).listFiles()?.filter(keep) ?: emptyList()

    private fun readLine(file: File): String? = try {
        file.readText().trim()
    } catch (_: Exception) {
        null
    }
}
