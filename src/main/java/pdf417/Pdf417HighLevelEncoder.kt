package pdf417

import com.google.zxing.WriterException
import java.math.BigInteger
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

/** PDF417 text, byte and numeric compaction (ISO/IEC 15438): message characters to codewords, one char each. */
object Pdf417HighLevelEncoder {
    @JvmField
    val DEFAULT_ENCODING: Charset = StandardCharsets.ISO_8859_1

    private const val ALPHA = 0
    private const val LOWER = 1
    private const val MIXED = 2
    private const val PUNCT = 3

    // Mixed sub-mode values 0..24, then 26 = space; punctuation values 0..28.
    private const val MIXED_CHARS = "0123456789&\r\t,:#-.$/+%*=^"
    private const val PUNCT_CHARS = ";<>@[\\]_`~!\r\t,:\n-.$/\"|*()?{}'"

    private fun isUpper(c: Char) = c == ' ' || c in 'A'..'Z'
    private fun isLower(c: Char) = c == ' ' || c in 'a'..'z'
    private fun mixed(c: Char) = if (c == ' ') 26 else MIXED_CHARS.indexOf(c).takeIf { it in 0..24 } ?: -1
    private fun punct(c: Char) = PUNCT_CHARS.indexOf(c)

    /**
     * Text compaction of [count] characters of [msg] from [start], starting in [submode] (0 alpha,
     * 1 lower, 2 mixed, 3 punctuation); values are paired as h * 30 + l. Returns the last sub-mode.
     */
    @JvmStatic
    fun encodeText(msg: CharSequence, start: Int, count: Int, sb: StringBuilder, submode: Int): Int {
        val values = ArrayList<Int>(count)
        var mode = submode
        var i = 0
        while (i < count) {
            val c = msg[start + i]
            when (mode) {
                ALPHA -> when {
                    isUpper(c) -> values += if (c == ' ') 26 else c - 'A'
                    isLower(c) -> { values += 27; mode = LOWER; continue }
                    mixed(c) >= 0 -> { values += 28; mode = MIXED; continue }
                    else -> { values += 29; values += punctOf(c) }
                }
                LOWER -> when {
                    isLower(c) -> values += if (c == ' ') 26 else c - 'a'
                    isUpper(c) -> { values += 27; values += c - 'A' } // shift to alpha for one
                    mixed(c) >= 0 -> { values += 28; mode = MIXED; continue }
                    else -> { values += 29; values += punctOf(c) }
                }
                MIXED -> when {
                    mixed(c) >= 0 -> values += mixed(c)
                    isUpper(c) -> { values += 28; mode = ALPHA; continue }
                    isLower(c) -> { values += 27; mode = LOWER; continue }
                    i + 1 < count && punct(msg[start + i + 1]) >= 0 -> { values += 25; mode = PUNCT; continue }
                    else -> { values += 29; values += punctOf(c) }
                }
                else -> if (punct(c) >= 0) values += punct(c) else { values += 29; mode = ALPHA; continue }
            }
            i++
        }
        if (values.size % 2 != 0) values += 29
        for (k in values.indices step 2) sb.append((values[k] * 30 + values[k + 1]).toChar())
        return mode
    }

    private fun punctOf(c: Char): Int =
        punct(c).takeIf { it >= 0 } ?: throw WriterException("Non-encodable character detected: $c (Unicode: ${c.code})")

    /**
     * Byte compaction of the first [count] bytes: a single byte from text mode ([startMode] 0)
     * shifts (913), else latch 924 when count is a multiple of 6, 901 otherwise; 6 bytes become 5
     * base-900 codewords, the rest one codeword each.
     */
    @JvmStatic
    fun encodeBinary(bytes: ByteArray, count: Int, startMode: Int, sb: StringBuilder) {
        sb.append(
            when {
                count == 1 && startMode == 0 -> '\u0391'
                count % 6 == 0 -> '\u039c'
                else -> '\u0385'
            }
        )
        var i = 0
        while (count - i >= 6) {
            var v = 0L
            for (k in 0 until 6) v = (v shl 8) + (bytes[i + k].toLong() and 0xFF)
            val group = CharArray(5)
            for (k in 4 downTo 0) {
                group[k] = (v % 900).toInt().toChar()
                v /= 900
            }
            sb.append(group)
            i += 6
        }
        while (i < count) sb.append((bytes[i++].toInt() and 0xFF).toChar())
    }

    /** Numeric compaction of [count] digits of [msg] from [start]: 44-digit groups, "1" + digits in base 900. */
    @JvmStatic
    fun encodeNumeric(start: Int, count: Int, msg: String, sb: StringBuilder) {
        val b900 = BigInteger.valueOf(900)
        var i = 0
        while (i < count) {
            val len = minOf(44, count - i)
            var v = BigInteger("1" + msg.substring(start + i, start + i + len))
            val group = StringBuilder()
            do {
                group.append(v.mod(b900).toInt().toChar())
                v = v.divide(b900)
            } while (v.signum() != 0)
            sb.append(group.reverse())
            i += len
        }
    }
}
