package environment

import android.app.Activity
import android.os.Environment

/** Where the app and its storage live; args[0] is the Activity where one is taken. */
object EnvironmentProbe {
    /** The path of the installed APK (a virtual or cloned environment shows here). */
    @JvmStatic
    fun readText(vararg args: Any?): String = (args[0] as Activity).applicationInfo.sourceDir ?: ""

    /** The state of the shared external storage ("mounted", "removed"...). */
    @JvmStatic
    fun readDeviceText(vararg args: Any?): String = Environment.getExternalStorageState()
}
