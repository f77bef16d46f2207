/*
 * Stored-event model: Event is immutable and edited through a Builder copy, and EventRecord pairs
 * it with an id and transport context.
 */
package persistence

import context.TransportContext

typealias SqliteStore = store.SqliteStore

/** A stored event: its transport name, time, payload and metadata. */
class Event(
    @JvmField val transportName: String,
    @JvmField val timestampMs: Long,
    @JvmField val payload: ByteArray,
    @JvmField val metadata: Map<String, String>,
) {
    fun toBuilder() = Builder(this)

    class Builder(private val event: Event) {
        // A copy, so adding metadata never changes the source event's map; LinkedHashMap keeps
        // insertion order.
        private val metadata = LinkedHashMap(event.metadata)

        fun addMetadata(key: String?, value: String?): Builder {
            // A null key or value is skipped and the builder is returned unchanged; an existing
            // key is overwritten.
            metadata[key ?: return this] = value ?: return this
            return this
        }

        fun build() = Event(event.transportName, event.timestampMs, event.payload, metadata)
    }
}

class EventRecord(@JvmField val id: Long, @JvmField val transportContext: TransportContext, @JvmField val event: Event)

data class MetadataPair(val key: String?, val value: String?)

/** Work on the store's database. */
fun interface StoreFunction {
    fun applyWithDatabase(db: Any?): Any?
}
