package settings

import android.app.Activity
import android.provider.Settings

/** Settings reads; args[0] is the Activity. */
object SettingsProbe {
    /** The default input method ("" when unset or unreadable). */
    @JvmStatic
    fun readLabel(vararg args: Any?): String {
        val activity = args[0] as Activity
        return try {
            Settings.Secure.getString(activity.contentResolver, "default_input_method") ?: ""
        } catch (_: Exception) {
            ""
        }
    }
}
