package futures

import app.tasks2.ListenableFuture

/** An async step: maps an input to a future. */
interface AsyncFunction {
    fun apply(input: Any?): ListenableFuture
}
