/*
 * Precondition checks for the OpenGL renderer that throw IllegalStateException: one on its init
 * flag, one that the caller is on the GL thread.
 */
package opengl

import java.util.concurrent.atomic.AtomicBoolean

enum class InputFormat { DEFAULT, YUV }

object GlUtils {
    @JvmStatic
    fun checkInitialized(flag: AtomicBoolean?, expected: Boolean) {
        check(flag?.get() == expected) { if (expected) "OpenGlRenderer is not initialized" else "OpenGlRenderer is already initialized" }
    }

    @JvmStatic
    fun checkGlThread(thread: Thread?) {
        check(Thread.currentThread() === thread) { "Method call must be made on the GL thread" }
    }
}
