package metrics

/** Why events were dropped; [value] is the stored code. */
enum class DropReason(@JvmField val value: Int) {
    REASON_UNKNOWN(0), MESSAGE_TOO_OLD(1), MAX_RETRIES_REACHED(4), INVALID_PAYLOD(5);

    companion object {
        @JvmStatic
        fun fromValue(value: Int) = values().firstOrNull { it.value == value } ?: REASON_UNKNOWN
    }
}

/** Dropped-event counts per log source: [entries] holds (log source, [(reason, count)]) pairs. */
class DroppedEventCount(@JvmField val entries: List<Any?>, @JvmField val name: String) {
    companion object {
        const val DEFAULT = 0
    }
}
