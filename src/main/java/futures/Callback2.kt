package futures

import app.tasks2.ListenableFuture

/** An async step: maps an input to a future. */
interface Callback2 {
    fun apply(input: Any?): ListenableFuture
}

typealias AsyncFunction = Callback2
