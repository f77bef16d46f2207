/*
 * Declares a single close() operation for releasing something held.
 */
package resource

interface ResourceCloser {
    fun close()
}
