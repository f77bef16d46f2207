package app.otp.network

import kotlinx.coroutines.CoroutineScope

/**
 * Adapts [function] to a block that runs inside a coroutine scope.
 */
internal fun wrappedSuspendLambda(function: suspend () -> Unit): suspend CoroutineScope.() -> Unit = { function() }
