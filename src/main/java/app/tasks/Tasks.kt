package app.tasks

import android.util.Log

/** A task that is closed when its work fails. */
open class CompletableTask(@JvmField val target: Any?, @JvmField val kind: Int) {
    @JvmField var closed = false

    fun close() {
        closed = true
    }
}

/** A frame or view held with a kind tag. */
class ImageFrame(@JvmField val source: Any?, @JvmField val kind: Int)

object DebugLog {
    @JvmStatic
    fun write(key: String, text: String) {
        Log.d(key, text)
    }
}
