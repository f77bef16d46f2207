package app.crashguard

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

/**
 * Crash shield: an object or class that has reported a throwable is blocked from then on, and the
 * code it guards is skipped.
 */
object CrashGuard {
    private val crashing: MutableSet<Any> =
        Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    @JvmStatic
    fun isBlocked(target: Any): Boolean = crashing.contains(target)

    @JvmStatic
    fun report(target: Any, error: Throwable) {
        crashing.add(target)
        Log.w("CrashGuard", "blocked $target", error)
    }

    @JvmStatic
    fun isCrashing(target: Any): Boolean = isBlocked(target)

    @JvmStatic
    fun handleThrowable(target: Any, error: Throwable) = report(target, error)

    @JvmStatic
    fun isDisabled(target: Any): Boolean = isBlocked(target)

    @JvmStatic
    fun handleError(target: Any, error: Throwable) = report(target, error)

    @JvmStatic
    fun recordFailure(target: Any, error: Throwable) = report(target, error)
}
