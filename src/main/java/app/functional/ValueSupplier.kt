package app.functional

/** Supplies a value on demand. */
fun interface ValueSupplier<T> {
    fun get(): T
}
