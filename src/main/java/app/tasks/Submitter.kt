package app.tasks

import app.events.Listener
import java.util.concurrent.Executor

/** A unit of work whose result goes to a [Listener]. */
fun interface Job {
    fun run(): Any?
}

/** Runs jobs on an executor and tells the listener how each ended. */
class Submitter {
    fun submit(job: Job?, executor: Executor?, listener: Listener?) {
        executor!!.execute {
            val result = try {
                job!!.run()
            } catch (e: Exception) {
                listener?.onComplete(null, e)
                return@execute
            }
            listener?.onComplete(result, null)
        }
    }
}
