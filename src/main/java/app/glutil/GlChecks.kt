package app.glutil

import java.util.concurrent.atomic.AtomicBoolean

object GlChecks {
    @JvmStatic
    fun checkInitialized(initialized: AtomicBoolean, expected: Boolean) =
        check(initialized.get() == expected) { if (expected) "OpenGlRenderer is not initialized" else "OpenGlRenderer is already initialized" }

    @JvmStatic
    fun checkGlThread(glThread: Thread) = check(Thread.currentThread() === glThread) { "Method call must be made on the GL thread" }
}
