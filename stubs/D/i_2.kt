// Stand-in for obfuscated ZXing ReedSolomonEncoder: hands on to the public one.
package D

import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder

class i_2(field: GenericGF) {
    private val encoder = ReedSolomonEncoder(field)

    /** Writes [ecBytes] check symbols into the tail of [data]. */
    fun v(ecBytes: Int, data: IntArray) = encoder.encode(data, ecBytes)
}
