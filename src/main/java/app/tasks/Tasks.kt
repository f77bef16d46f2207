package app.tasks

import android.util.Log

/** A frame or view held with a kind tag. */
class ImageFrame(@JvmField val source: Any?, @JvmField val kind: Int)

object DebugLog {
    @JvmStatic
    fun write(key: String, text: String) {
        Log.d(key, text)
    }
}
