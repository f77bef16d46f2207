package parsing

/** A parsed record with its timestamp, when the source gave one. */
class ParsedRecord(@JvmField val timestamp: Long?)
