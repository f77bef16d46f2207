// Stand-in for obfuscated com.google.zxing.common.BitMatrix: wraps the public BitMatrix.
package E5

import com.google.zxing.common.BitMatrix

class b_2(@JvmField val m: BitMatrix) {
    constructor(width: Int, height: Int) : this(BitMatrix(width, height))

    fun c(left: Int, top: Int, width: Int, height: Int) = m.setRegion(left, top, width, height)
}
