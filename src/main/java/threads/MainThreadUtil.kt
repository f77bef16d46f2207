/*
 * Tells whether the caller is running on the thread that owns the main Looper.
 */
package threads

import android.os.Looper

object MainThreadUtil {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.getMainLooper().thread === Thread.currentThread()
}
