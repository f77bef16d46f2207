package coroutines

import app.tasks2.ListenableFuture
import callbacks.ResultConsumer
import com.google.firebase.sessions.SessionsCallback
import helpers.Helpers
import kotlinx.coroutines.CompletableDeferred
import results.ResultData

/** A value computed later; [getFuture] follows it as a ListenableFuture. */
open class Deferred {
    @JvmField val job = CompletableDeferred<Any?>()

    fun invokeOnCompletion(onCancelling: Boolean, handler: DeferredTask) {
        job.invokeOnCompletion { cause -> handler.invoke(cause) }
    }

    fun getFuture(): ListenableFuture = Helpers.getFuture(SessionsCallback(this, 10))
}

/** A deferred that its owner completes. */
class DeferredBuilder : Deferred()

/** Completion handler: hands the outcome to [consumer]. */
class DeferredTask(private val consumer: ResultConsumer, kind: Int) {
    fun invoke(cause: Throwable?) {
        consumer.invoke(ResultData(cause))
    }
}
