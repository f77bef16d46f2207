/*
 * Executors that run a task inline on the caller's thread or post it to the main looper, plus a
 * file callback.
 */
package common

import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.Executor

object ExecutorProvider {
    @JvmStatic
    fun directExecutor(): Executor = Executor { it.run() }

    @JvmStatic
    fun mainThreadExecutor(): Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}

fun interface FileCallback {
    fun onFile(file: File)
}
