/*
 * A single-method callback that receives a compression's progress as a float.
 */
package compression

fun interface ProgressListener {
    fun reportCompressProgress(f: Float)
}
