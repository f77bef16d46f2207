/*
 * check() throws IllegalStateException unless the calling thread's looper is the main looper.
 */
package app.common

import android.os.Looper

object MainThread {
    @JvmStatic
    fun check() = check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
}
