package qrcode

import com.google.zxing.common.BitArray
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.decoder.Version
import com.google.zxing.qrcode.encoder.ByteMatrix

/** The QR Code symbol builder: function patterns, format and version information, masked data. */
object MatrixUtil {
    /** The alphanumeric-mode value of each character below 96, -1 when the mode lacks it. */
    @JvmField
    val ALPHANUMERIC_TABLE = (0 until 96).map { "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".indexOf(it.toChar()) }.toIntArray()

    /** Penalty rule 1: each run of five or more same-colour modules in a row (or column) adds 3 + (run - 5). */
    @JvmStatic
    fun sameColorRunPenalty(m: ByteMatrix, horizontal: Boolean): Int {
        val outer = if (horizontal) m.height else m.width
        val inner = if (horizontal) m.width else m.height
        var penalty = 0
        for (i in 0 until outer) {
            var run = 0
            var last: Byte = -1
            for (j in 0 until inner) {
                val v = if (horizontal) m.array[i][j] else m.array[j][i]
                if (v == last) run++ else {
                    if (run >= 5) penalty += run - 2
                    run = 1
                    last = v
                }
            }
            if (run >= 5) penalty += run - 2
        }
        return penalty
    }

    /** Fills [m] (cleared first) with the symbol for [bits] at [level], [version] and [mask]. */
    @JvmStatic
    fun buildMatrix(bits: BitArray, level: ErrorCorrectionLevel, version: Version, mask: Int, m: ByteMatrix) {
        m.clear(-1)
        val n = m.width
        for ((x, y) in listOf(0 to 0, n - 7 to 0, 0 to n - 7)) {
            square(m, x - 1, y - 1, 9, 0) // with the separator, clipped at the edges
            square(m, x, y, 7, 1)
            square(m, x + 1, y + 1, 5, 0)
            square(m, x + 2, y + 2, 3, 1)
        }
        val centres = version.alignmentPatternCenters
        for (cy in centres) for (cx in centres) {
            if (m.array[cy][cx].toInt() != -1) continue // on a finder pattern
            square(m, cx - 2, cy - 2, 5, 1)
            square(m, cx - 1, cy - 1, 3, 0)
            square(m, cx, cy, 1, 1)
        }
        for (i in 8 until n - 8) {
            if (m.array[6][i].toInt() == -1) m.set(i, 6, (i + 1) % 2)
            if (m.array[i][6].toInt() == -1) m.set(6, i, (i + 1) % 2)
        }
        m.set(8, n - 8, 1)

        // Format information: 2 level bits and 3 mask bits, BCH(15,5), masked with 0x5412; bit 14 first.
        val format = bch((level.bits shl 3) or mask, 0x537) xor 0x5412
        val first = listOf(0 to 8, 1 to 8, 2 to 8, 3 to 8, 4 to 8, 5 to 8, 7 to 8, 8 to 8, 8 to 7,
            8 to 5, 8 to 4, 8 to 3, 8 to 2, 8 to 1, 8 to 0)
        for (k in 0 until 15) {
            val bit = (format shr (14 - k)) and 1
            m.set(first[k].first, first[k].second, bit)
            if (k < 7) m.set(8, n - 1 - k, bit) else m.set(n - 15 + k, 8, bit)
        }
        // Version information (version 7 up): 6 version bits, BCH(18,6); bit 17 first.
        if (version.versionNumber >= 7) {
            val info = bch(version.versionNumber, 0x1F25)
            var k = 17
            for (a in 5 downTo 0) for (b in n - 9 downTo n - 11) {
                val bit = (info shr k--) and 1
                m.set(b, a, bit)
                m.set(a, b, bit)
            }
        }

        // Data: two-module columns from the right, upwards then downwards, skipping the timing column.
        var index = 0
        var x = n - 1
        var up = true
        while (x > 0) {
            if (x == 6) x--
            for (step in 0 until n) {
                val y = if (up) n - 1 - step else step
                for (xx in intArrayOf(x, x - 1)) {
                    if (m.array[y][xx].toInt() != -1) continue
                    var bit = index < bits.size && bits.get(index)
                    index++
                    if (masked(mask, xx, y)) bit = !bit
                    m.set(xx, y, if (bit) 1 else 0)
                }
            }
            up = !up
            x -= 2
        }
    }

    /** Fills a [size] square at ([left], [top]), clipped to the grid. */
    private fun square(m: ByteMatrix, left: Int, top: Int, size: Int, value: Int) {
        for (y in maxOf(top, 0) until minOf(top + size, m.height)) for (x in maxOf(left, 0) until minOf(left + size, m.width)) {
            m.set(x, y, value)
        }
    }

    /** [value] followed by the remainder of value * x^deg(poly) divided by [poly] over GF(2). */
    private fun bch(value: Int, poly: Int): Int {
        val degree = 31 - Integer.numberOfLeadingZeros(poly)
        var rem = value shl degree
        while (rem != 0 && 31 - Integer.numberOfLeadingZeros(rem) >= degree) {
            rem = rem xor (poly shl (31 - Integer.numberOfLeadingZeros(rem) - degree))
        }
        return (value shl degree) or rem
    }

    private fun masked(mask: Int, x: Int, y: Int): Boolean = when (mask) {
        0 -> (y + x) % 2 == 0
        1 -> y % 2 == 0
        2 -> x % 3 == 0
        3 -> (y + x) % 3 == 0
        4 -> (y / 2 + x / 3) % 2 == 0
        5 -> (y * x) % 2 + (y * x) % 3 == 0
        6 -> ((y * x) % 2 + (y * x) % 3) % 2 == 0
        7 -> ((y + x) % 2 + (y * x) % 3) % 2 == 0
        else -> throw IllegalArgumentException("Invalid mask pattern: $mask")
    }
}
