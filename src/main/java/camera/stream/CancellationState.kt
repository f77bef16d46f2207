/*
 * Holds a one-way cancel flag; after cancel, checks from any thread return true.
 */
package camera.stream

import java.util.concurrent.atomic.AtomicBoolean

/** A cancellation token. */
class CancellationState {
    private val requested = AtomicBoolean(false)

    fun cancel() = requested.set(true)

    fun isCancellationRequested(): Boolean = requested.get()
}
