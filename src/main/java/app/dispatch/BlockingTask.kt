package app.dispatch

/** Work that a caller waits for on a latch (TaskRunnable kind 20). */
fun interface BlockingTask {
    fun run()
}
