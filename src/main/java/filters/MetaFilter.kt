package filters

/** Lets through the metadata keys in [keys]. */
class MetaFilter(private val keys: Set<Any?>) {
    fun accepts(key: Any?): Boolean = key in keys
}
