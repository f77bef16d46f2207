package callbacks

import androidx.concurrent.futures.k
import coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import results.ResultData

/** Resolves [completer] with the finished [deferred]'s value, or with its failure. */
class ResultConsumer(kind: Int, private val completer: k, private val deferred: Deferred) {
    @OptIn(ExperimentalCoroutinesApi::class)
    fun invoke(result: ResultData) {
        val cause = result.cause
        if (cause == null) completer.b(deferred.job.getCompleted()) else completer.d(cause)
    }
}
