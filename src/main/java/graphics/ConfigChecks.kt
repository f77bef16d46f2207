/*
 * Tells whether a bitmap config is HARDWARE, a config that exists only from API 26 (O).
 */
package graphics

import android.graphics.Bitmap
import android.os.Build

object ConfigChecks {
    @JvmStatic
    fun isHardware(config: Bitmap.Config) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.HARDWARE
}
