package sync

/** Work that runs inside the store's critical section. */
fun interface Observer {
    fun execute(): Any?
}
