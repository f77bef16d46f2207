/*
 * Copies an array of byte arrays, cloning each inner array; null entries stay null.
 */
package bytes

object ByteArrayHelper {
    @JvmStatic
    fun deepCopy(arrays: Array<ByteArray?>): Array<ByteArray?> = Array(arrays.size) { arrays[it]?.copyOf() }
}
