// Stand-in for ZXing's QR Mode (obfuscated): a = character-count bits for versions 1-9, 10-26, 27-40; b = mode bits.
package M5

enum class b_2(@JvmField val a: IntArray, @JvmField val b: Int) {
    TERMINATOR(intArrayOf(0, 0, 0), 0),
    NUMERIC(intArrayOf(10, 12, 14), 1),
    ALPHANUMERIC(intArrayOf(9, 11, 13), 2),
    STRUCTURED_APPEND(intArrayOf(0, 0, 0), 3),
    BYTE(intArrayOf(8, 16, 16), 4),
    ECI(intArrayOf(0, 0, 0), 7),
    KANJI(intArrayOf(8, 10, 12), 8),
}
