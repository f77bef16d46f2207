package app.tasks

import android.util.Log

/** Debug log lines under the caller's tag. */
object DebugLog {
    @JvmStatic
    fun debug(tag: String) {
        Log.d(tag, "")
    }
}
