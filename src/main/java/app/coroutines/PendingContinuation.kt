package app.coroutines

import app.result.ResultChecks
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** A suspended caller, resumed once with a value or a [ResultChecks.Failure]. */
class PendingContinuation(private val continuation: CancellableContinuation<Any?>) {
    fun isActive() = continuation.isActive

    fun resumeWith(result: Any?) {
        if (result is ResultChecks.Failure) continuation.resumeWithException(result.exception) else continuation.resume(result)
    }
}
