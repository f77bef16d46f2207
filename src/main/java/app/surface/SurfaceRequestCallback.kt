package app.surface

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import app.transport.model.TransportContext
import app.transport.model.TransportEvent

/**
 * R8-merged callback. Kind 10: the store's critical section that persists a transport event for its
 * context. Otherwise: a surface release callback, which [dispose] ends.
 */
class SurfaceRequestCallback(
    owner: Any?,
    private val context: Any?,
    private val value: Any?,
    kind: Int,
) {
    @Volatile var disposed = false
        private set

    fun dispose() {
        disposed = true
    }

    /** Kind 10: stores the event (and its metadata) under its context's row; returns the event's id. */
    fun persist(db: SQLiteDatabase): Long {
        val ctx = context as TransportContext
        val event = value as TransportEvent
        val extras = ctx.extras?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
        val args = listOfNotNull(ctx.backendName, ctx.priority.ordinal.toString(), extras).toTypedArray()
        val contextId = db.rawQuery(
            "SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ? AND extras " +
                (if (extras == null) "IS NULL" else "= ?"), args,
        ).use { if (it.moveToFirst()) it.getLong(0) else null } ?: db.insert("transport_contexts", null, ContentValues().apply {
            put("backend_name", ctx.backendName)
            put("priority", ctx.priority.ordinal)
            put("extras", extras)
        })
        val id = db.insert("events", null, ContentValues().apply {
            put("context_id", contextId)
            put("transport_name", event.transportName)
            put("timestamp_ms", event.timestampMs)
            put("payload", event.payload)
        })
        for ((name, v) in event.metadata) {
            db.insert("event_metadata", null, ContentValues().apply { put("event_id", id); put("name", name); put("value", v) })
        }
        return id
    }
}
