package providers

/** Supplies a value on request. */
interface ClipboardSource {
    fun get(): Any
}
