package compat

import android.content.ClipDescription
import android.net.Uri
import media.MediaSpecEntry

/**
 * Merged holder. Kind 6: a content URI with its description and link, as InputContentInfo before
 * API 25. Its [entries] also collect the map entries that [handleEntry] is handed.
 */
class LegacyContentInfo(
    @JvmField val contentUri: Uri?,
    @JvmField val description: ClipDescription?,
    @JvmField val linkUri: Uri?,
    @JvmField val kind: Int
) {
    @JvmField val entries = LinkedHashMap<Any?, Any?>()

    /** Keeps [entry] when [spec] accepts its key. */
    fun handleEntry(spec: MediaSpecEntry?, entry: Map.Entry<*, *>?) {
        if (entry != null && (spec == null || spec.accepts(entry.key))) entries[entry.key] = entry.value
    }
}
