package metrics

import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics

/** Display metrics; args[0] is the Activity where one is taken. */
object MetricsProbe {
    /** The activity's logical density (1.0 = 160 dpi). */
    @JvmStatic
    fun readNumber(vararg args: Any?): Double = (args[0] as Activity).resources.displayMetrics.density.toDouble()

    /** The system's density in dpi, read without a Context. */
    @JvmStatic
    fun readDeviceNumber(vararg args: Any?): Double = Resources.getSystem().displayMetrics.densityDpi.toDouble()

    /** The real size of the activity's display, "WIDTHxHEIGHT" in pixels. */
    @JvmStatic
    fun readText(vararg args: Any?): String {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        (args[0] as Activity).windowManager.defaultDisplay.getRealMetrics(metrics)
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }

    /** The display's supported modes, "WIDTHxHEIGHT@RATE". */
    @JvmStatic
    fun readList(vararg args: Any?): List<String> {
        @Suppress("DEPRECATION")
        val display = (args[0] as Activity).windowManager.defaultDisplay
        return display.supportedModes.map { "${it.physicalWidth}x${it.physicalHeight}@${it.refreshRate}" }
    }
}
