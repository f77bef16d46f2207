// Stand-in for the shrunk CallbackToFutureAdapter types of androidx.concurrent-futures (k = Completer,
// l = Resolver, n_2 = ListenableFuture); the work is handed to the real ResolvableFuture.
package androidx.concurrent.futures

/** Completer: b sets the value, d sets the failure; each answers whether it finished the future. */
open class k {
    @JvmField val future: ResolvableFuture<Any?> = ResolvableFuture.create()

    fun b(value: Any?): Boolean = future.set(value)

    fun d(error: Throwable): Boolean = future.setException(error)
}

/** Resolver: handed a fresh completer once; returns a tag naming the future. */
interface l {
    fun b(completer: k): Any?
}

/** A ListenableFuture. */
interface n_2<V> : com.google.common.util.concurrent.ListenableFuture<V>
