package support

/** PDF417 compaction value (1 auto, 2 text, 3 byte, 4 numeric) to its ordinal. */
object Pdf417Modes {
    @JvmStatic
    fun ordinal(value: Int): Int = v.w_2.i(value)
}
