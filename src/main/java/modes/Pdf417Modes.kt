package modes

/** Unboxed enum values start at 1 (0 is null): the ordinal is value - 1. */
object Pdf417Modes {
    @JvmStatic
    fun ordinal(value: Int): Int {
        if (value == 0) throw NullPointerException()
        return value - 1
    }
}
