package app.nativebridge

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs tasks one at a time, in order, on [executor]. */
class SerialExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var running = false

    override fun execute(command: Runnable) {
        synchronized(tasks) {
            tasks.add(command)
            if (running) return
            running = true
        }
        executor.execute(::drain)
    }

    private fun drain() {
        while (true) {
            val task = synchronized(tasks) { tasks.poll() ?: run { running = false; null } } ?: return
            task.run()
        }
    }
}
