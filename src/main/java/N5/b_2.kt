package N5

/** A QR Code module grid [b] wide and [c] high, rows [d][y][x]: -1 empty, 0 light, 1 dark. */
class b_2(@JvmField val b: Int, @JvmField val c: Int) {
    @JvmField
    val d: Array<ByteArray> = Array(c) { ByteArray(b) }

    fun a(x: Int, y: Int): Byte = d[y][x]

    fun set(x: Int, y: Int, value: Int) {
        d[y][x] = value.toByte()
    }

    fun clear() = d.forEach { it.fill(-1) }
}
