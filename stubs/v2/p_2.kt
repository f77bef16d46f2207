// Stand-in for ZXing's Data Matrix HighLevelEncoder statics (obfuscated).
package v2

import encoding.EncodingRules

object p_2 {
    @JvmStatic
    fun k(c: Char): Boolean = c in '0'..'9'

    @JvmStatic
    fun l(c: Char): Boolean = c.code in 128..255

    @JvmStatic
    fun n(msg: String, pos: Int, mode: Int): Int = EncodingRules.lookAhead(msg, pos, mode)
}
