package N5

/** One QR Code block: its data bytes [a] and its error-correction bytes [b]. */
class a(@JvmField val a: ByteArray, @JvmField val b: ByteArray)
