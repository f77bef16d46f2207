package app.otp.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns a block that runs [function] on the IO dispatcher.
 */
fun dispatchedOnIo(function: suspend () -> Unit): suspend CoroutineScope.() -> Unit = {
    withContext(Dispatchers.IO, wrappedSuspendLambda(function))
}
