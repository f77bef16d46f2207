// Stand-in for obfuscated com.google.zxing.common.BitArray: hands on to the public BitArray.
package E5

import com.google.zxing.common.BitArray

class a {
    @JvmField
    val bits = BitArray()

    /** The size in bits. */
    val b: Int get() = bits.size

    fun b(value: Int, numBits: Int) = bits.appendBits(value, numBits)

    fun a(bit: Boolean) = bits.appendBit(bit)

    /** ensureCapacity: the public BitArray grows by itself. */
    fun c(size: Int) {}

    fun d(i: Int): Boolean = bits.get(i)

    fun e(): Int = bits.sizeInBytes
}
