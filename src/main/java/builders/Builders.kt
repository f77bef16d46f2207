package builders

import android.database.Cursor
import metrics.DropReason
import metrics.DroppedEventCount
import store.SqliteStore

/** A client-metrics builder: window [header], per-source [entries], storage [footer], app [name]. */
class AudioFormatBuilder(@JvmField val kind: Int) {
    @JvmField var header: Any? = null
    @JvmField var entries: ArrayList<Any?> = ArrayList()
    @JvmField var footer: Any? = null
    @JvmField var name: String = ""
}

/** Groups log_event_dropped rows (log_source, reason, count) per log source into the builder. */
class CursorHandler(
    private val store: SqliteStore,
    private val bySource: HashMap<Any?, Any?>,
    private val builder: AudioFormatBuilder,
    private val kind: Int,
) {
    @Suppress("UNCHECKED_CAST")
    fun apply(cursor: Cursor): Any? {
        while (cursor.moveToNext()) {
            val list = bySource.getOrPut(cursor.getString(0)) { ArrayList<Any?>() } as ArrayList<Any?>
            list.add(DropReason.fromValue(cursor.getInt(1)) to cursor.getLong(2))
        }
        bySource.forEach { (source, counts) -> builder.entries.add(source to counts) }
        return DroppedEventCount(builder.entries, builder.name)
    }
}
