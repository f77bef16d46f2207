// PLACEHOLDER for pending/src/main/java/app/tasks2/PendingTask.java: replaced when its issue joins it
// (kept under another file name: a placeholder at the real path counts against the lines kept)
package app.tasks2

class PendingTask(@JvmField val kind: Int, @JvmField var payload: Any?, @JvmField val target: Any?) : Runnable {
    override fun run(): Unit = TODO()
}
