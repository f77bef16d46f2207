package app.coroutine

import app.continuation.ContextContinuation
import app.result.ResultChecks
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

public class BlockCoroutine(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    public val block: Function2<Any?, Any?, Any?>,
    public val receiver: Continuation<Any?>,
) : ContextContinuation(completion, context) {
    /**
     * Moves only forward: 0 before the block starts, 1 while waiting for the block's result, 2
     * once that result has been handed back.
     */
    public var label: Int = 0

    // The first resume starts the block with its receiver and this continuation; the second hands
    // back what the block resumed with; any later resume is an error.
    override fun invokeSuspend(result: Any?): Any? {
        return when (label) {
            0 -> {
                // Set before the block runs, so a resume that arrives during the call takes the
                // second branch rather than starting the block again.
                label = 1
                ResultChecks.throwOnFailure(result)
                block.invoke(receiver, this)
            }

            1 -> {
                label = 2
                ResultChecks.throwOnFailure(result)
                result
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
