/*
 * Debug logging under a "TRuntime."-prefixed tag; the message is formatted only when DEBUG is
 * loggable for that tag.
 */
package logging

import android.util.Log

object LogUtil {
    @JvmStatic
    fun getTag(tag: String) = "TRuntime.$tag"

    @JvmStatic
    fun debug(tag: String, format: String, arg: Any?) {
        val t = getTag(tag)
        if (Log.isLoggable(t, Log.DEBUG)) Log.d(t, String.format(format, arg))
    }
}
