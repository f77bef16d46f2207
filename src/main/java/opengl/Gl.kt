package opengl

import java.util.concurrent.atomic.AtomicBoolean

enum class InputFormat { DEFAULT, YUV }

object GlUtils {
    @JvmStatic
    fun checkInitialized(flag: AtomicBoolean?, expected: Boolean) {
        check(flag?.get() == expected) { if (expected) "GL not initialized" else "GL already initialized" }
    }

    @JvmStatic
    fun checkGlThread(thread: Thread?) {
        check(Thread.currentThread() === thread) { "Not in GL thread" }
    }
}
