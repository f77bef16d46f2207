/*
 * Declares a task contract with a prepare step and a Long-returning elapsedRealtime query.
 */
package task

interface IdentifiableTask {
    fun prepare()
    fun elapsedRealtime(): Long
}
