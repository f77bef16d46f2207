package common

/** A 1-bit image, 32 pixels an Int, rows of (width + 31) / 32 Ints. */
class BitMatrix(@JvmField val width: Int, @JvmField val height: Int) {
    private val stride = (width + 31) / 32

    @JvmField
    val bits = IntArray(stride * height)

    fun set(x: Int, y: Int) {
        bits[y * stride + x / 32] = bits[y * stride + x / 32] or (1 shl (x and 31))
    }

    fun get(x: Int, y: Int): Boolean = (bits[y * stride + x / 32] ushr (x and 31)) and 1 != 0
}
