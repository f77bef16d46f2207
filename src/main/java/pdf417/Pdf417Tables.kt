package pdf417

import app.files.KeyParams
import com.google.zxing.pdf417.PDF417Common

/** PDF417 tables: Reed-Solomon generator coefficients and the bar-space pattern of each codeword per cluster. */
object Pdf417Tables {
    /** Row L: coefficients x^0..x^(k-1) of the product of (x - 3^i), i = 1..k, mod 929, k = 2^(L+1). */
    @JvmField
    val EC_COEFFICIENTS: Array<IntArray> = (0..8).map { generator(2 shl it) }.toTypedArray()

    private fun generator(k: Int): IntArray {
        var poly = intArrayOf(1) // poly[j] = coefficient of x^j
        var root = 1
        for (i in 1..k) {
            root = root * 3 % 929
            val next = IntArray(poly.size + 1)
            for (j in poly.indices) {
                next[j + 1] = (next[j + 1] + poly[j]) % 929
                next[j] = (next[j] + (929 - root) * poly[j]) % 929
            }
            poly = next
        }
        return poly.copyOf(k)
    }

    /** [cluster 0, 3, 6 as 0..2][codeword 0..928] = its 17-module pattern, from ZXing's public symbol table. */
    @JvmField
    val CODE_WORD_PATTERNS: Array<IntArray> = patterns()

    private fun patterns(): Array<IntArray> {
        val table = Array(3) { IntArray(929) }
        for (symbol in PDF417Common.SYMBOL_TABLE) {
            val bars = IntArray(8)
            var element = 0
            for (bit in 16 downTo 0) {
                bars[element]++
                if (bit > 0 && ((symbol shr bit) and 1) != ((symbol shr (bit - 1)) and 1)) element++
            }
            val cluster = (bars[0] - bars[2] + bars[4] - bars[6] + 9) % 9
            table[cluster / 3][PDF417Common.getCodeword(symbol)] = symbol
        }
        return table
    }

    /** Appends the [bits] low bits of [pattern], highest first, to [row] as bars (1) and spaces (0). */
    @JvmStatic
    fun appendPattern(pattern: Int, bits: Int, row: KeyParams.Row) {
        var bit = 1 shl (bits - 1)
        var black = pattern and bit != 0
        var width = 0
        while (bit > 0) {
            if ((pattern and bit != 0) == black) width++ else {
                row.addBar(black, width)
                black = !black
                width = 1
            }
            bit = bit shr 1
        }
        row.addBar(black, width)
    }
}
