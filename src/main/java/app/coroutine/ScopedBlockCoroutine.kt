package app.coroutine

import app.continuation.CompletionContinuation
import app.result.ResultChecks
import kotlin.coroutines.Continuation

public class ScopedBlockCoroutine(
    completion: Continuation<Any?>,
    public val receiver: Continuation<Any?>,
    public val block: Function2<Any?, Any?, Any?>,
) : CompletionContinuation(completion) {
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
                // second branch.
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
