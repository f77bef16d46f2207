/*
 * Stores upload events in a SQLite database whose tables onCreate builds: contexts, events,
 * metadata, per-source drop counts and one global state row. Multi-step work goes through
 * inTransaction, which commits only if the given function returns normally, and persist routes a
 * section through it. Drop counts grow by upsert. loadEvents reads one context's events by joining
 * events to the context row that matches its backend, priority ordinal and extras.
 */
package store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Base64
import builders.CursorHandler
import context.TransportContext
import metrics.DropReason
import persistence.Event
import persistence.EventRecord
import persistence.StoreFunction

/**
 * Time source; onCreate writes its reading into last_metrics_upload_ms.
 */
fun interface Clock {
    fun getTime(): Long
}

class StoreConfig(@JvmField val loadBatchSize: Int, @JvmField val maxAgeMillis: Long)

interface EventWriter

interface EventPruner

/** The event-upload store: events, their metadata, transport contexts and drop counts in SQLite. */
class SqliteStore(
    context: Context,
    @JvmField val clock: Clock,
    @JvmField val config: StoreConfig,
) : SQLiteOpenHelper(context, "datatransport.events.db", null, 1), EventWriter, EventPruner {

    override fun onCreate(db: SQLiteDatabase) {
        // Events link to a context through context_id, and num_attempts starts at 0 when not
        // given.
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL DEFAULT 0, extras TEXT)")
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, payload BLOB NOT NULL, num_attempts INTEGER NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL)")
        // The (log_source, reason) key keeps one row per pair, which the upsert in
        // recordLogEventDropped relies on.
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY(log_source, reason))")
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(clock.getTime()))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * writableDatabase opens the database and runs onCreate when it is first created.
     */
    fun getDatabase(): SQLiteDatabase = writableDatabase

    fun getDb(): SQLiteDatabase = getDatabase()

    /** Runs [function] with the database in one transaction and returns its result. */
    fun inTransaction(function: StoreFunction): Any? {
        val db = getDatabase()
        db.beginTransaction()
        try {
            // Success is marked only after the function returns, so an exception leaves it
            // unmarked and endTransaction rolls everything back.
            return function.applyWithDatabase(db).also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    /** Runs a critical section (SurfaceRequestCallback kind 10: persist an event) in one transaction. */
    fun persist(section: app.surface.SurfaceRequestCallback): Any? = inTransaction { section.persist(it as SQLiteDatabase) }

    fun recordDropped(count: Int, reason: DropReason, logSource: String) = recordLogEventDropped(count.toLong(), reason, logSource)

    /** Adds [count] to the drop count of [logSource] for [reason]. */
    fun recordLogEventDropped(count: Long, reason: DropReason, logSource: String) {
        // ON CONFLICT adds the new count to the stored one: recording 3 then 2 for the same source
        // and reason leaves one row holding 5.
        getDatabase().execSQL(
            "INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT(log_source, reason) " +
                "DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
            arrayOf<Any>(logSource, reason.value, count),
        )
    }

    /** Loads up to [limit] events of [context], oldest first. */
    fun loadEvents(db: SQLiteDatabase, context: TransportContext, limit: Int): MutableList<EventRecord> {
        val records = ArrayList<EventRecord>()
        // Extras are matched as Base64 without line breaks; null extras switch the SQL to IS NULL.
        val extras = context.extras?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
        // Null extras are dropped from the list, leaving three values for the three placeholders
        // of the IS NULL form.
        val args = listOfNotNull(context.backendName, context.priority.ordinal.toString(), extras, limit.toString()).toTypedArray()
        db.rawQuery(
            "SELECT e._id, e.transport_name, e.timestamp_ms, e.payload FROM events e JOIN transport_contexts t " +
                "ON e.context_id = t._id WHERE t.backend_name = ? AND t.priority = ? AND t.extras " +
                (if (extras == null) "IS NULL" else "= ?") + " ORDER BY e._id LIMIT ?",
            args,
        ).use { c ->
            while (c.moveToNext()) {
                // Columns are read by their select-list position; metadata is not loaded, so each
                // event gets an empty map.
                records.add(EventRecord(c.getLong(0), context, Event(c.getString(1), c.getLong(2), c.getBlob(3), emptyMap())))
            }
        }
        return records
    }

    companion object {
        /**
         * Example: ids 4 and 7 give "(4,7)", suited to an SQL IN clause.
         */
        @JvmStatic
        fun toIdList(ids: Iterable<*>) = ids.joinToString(",", "(", ")")

        /**
         * use closes the cursor whether handler returns or throws.
         */
        @JvmStatic
        fun withCursor(cursor: Cursor, handler: CursorHandler): Any? = cursor.use { handler.apply(it) }
    }
}
