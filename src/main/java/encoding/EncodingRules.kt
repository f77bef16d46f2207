package encoding

import com.google.zxing.datamatrix.encoder.HighLevelEncoder

/** Rules shared by the Data Matrix encodation steps. */
object EncodingRules {
    private val lookAheadTest = HighLevelEncoder::class.java
        .getDeclaredMethod("lookAheadTest", CharSequence::class.java, Int::class.java, Int::class.java)
        .apply { isAccessible = true }

    @JvmStatic
    fun isDigit(c: Char): Boolean = c in '0'..'9'

    @JvmStatic
    fun isExtendedAscii(c: Char): Boolean = c.code in 128..255

    @JvmStatic
    fun illegalCharacter(c: Char) {
        throw IllegalArgumentException("Illegal character: $c (0x${"%04x".format(c.code)})")
    }

    /**
     * The mode (0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT, 5 Base256) that best encodes [msg] from
     * [pos] on when the current mode is [mode]; ZXing's Data Matrix encoder does the test.
     */
    @JvmStatic
    fun lookAhead(msg: String, pos: Int, mode: Int): Int = lookAheadTest.invoke(null, msg, pos, mode) as Int
}
