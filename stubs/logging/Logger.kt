// Stand-in for Fresco's FLog: formatted warnings to android.util.Log, tagged with the class name.
package logging

import android.util.Log

object Logger {
    @JvmStatic
    fun warn(cls: Class<*>, format: String, vararg args: Any?) {
        Log.w(cls.simpleName, String.format(format, *args))
    }
}
