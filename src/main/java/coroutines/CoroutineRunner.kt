/*
 * Launches background tasks on one shared process-wide scope on the default dispatcher.
 */
package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object CoroutineRunner {
    /**
     * The SupervisorJob keeps one task's failure from cancelling the scope or the other tasks.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Launches [task] in the background. */
    @JvmStatic
    fun runTask(task: suspend (CoroutineScope) -> Unit): Job = scope.launch { task(this) }
}
