package graphics

import android.graphics.Bitmap
import android.os.Build

object ConfigChecks {
    @JvmStatic
    fun isHardware(config: Bitmap.Config) = Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE
}
