package records

/** A "key=value" record; [first] and [second] are null when the text has no such parts. */
class ParsedRecord(text: String) {
    @JvmField val first: String? = text.substringBefore('=', "").ifEmpty { null }
    @JvmField val second: String? = text.substringAfter('=', "").ifEmpty { null }
    @JvmField val key: String = first ?: text

    override fun toString() = "$first=$second"
}
