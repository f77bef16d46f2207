/*
 * A single-method interface, so a Kotlin lambda can serve as the validity logger.
 */
package handlers

fun interface SessionHandler {
    fun logIfValid(valid: Boolean)
}
