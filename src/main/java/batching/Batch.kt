package batching

/** Counts frames until one converges or [limit] frames have been seen. */
class Batch(private val limit: Int) {
    private var count = 0

    fun add(converged: Boolean): Boolean = converged || ++count >= limit
}
