/*
 * Identifies an event destination by backend name, priority and optional extras; withPriority
 * copies it with a new priority.
 */
package context

import app.support.MultiStateHolder
import priority.Priority

/** Where events go: a backend at a priority, with optional extras. */
class TransportContext(@JvmField val backendName: String, @JvmField val priority: Priority, @JvmField val extras: ByteArray?) {
    fun withPriority(priority: Priority) = TransportContext(backendName, priority, extras)

    /**
     * Extras compare by content; two null extras count as equal.
     */
    override fun equals(other: Any?) = other is TransportContext && other.backendName == backendName &&
        other.priority == priority && extras.contentEquals(other.extras)

    /**
     * Extras stay out of the hash, which keeps equal contexts hashing alike.
     */
    override fun hashCode() = backendName.hashCode() * 31 + priority.hashCode()

    override fun toString() = "TransportContext($backendName, $priority)"

    companion object {
        @JvmStatic
        fun builder() = MultiStateHolder()
    }
}
