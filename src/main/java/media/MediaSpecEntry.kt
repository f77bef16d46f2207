package media

/** Selects the option keys that start with [prefix]. */
class MediaSpecEntry(@JvmField val prefix: String) {
    fun accepts(key: Any?): Boolean = key.toString().startsWith(prefix)
}
