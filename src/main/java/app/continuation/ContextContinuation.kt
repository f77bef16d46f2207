package app.continuation

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** A [CompletionContinuation] that runs in a context of its own. */
abstract class ContextContinuation(
    completion: Continuation<Any?>,
    override val context: CoroutineContext,
) : CompletionContinuation(completion)
