package app.layout

/** A tap on a view of an activity ([fieldName]) whose event is predicted (TaskRunnable selector 4). */
class LayoutTask(@JvmField val fieldName: String) {
    companion object {
        /** Hashes of the views already watched. */
        @JvmField
        val knownItems: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())
    }
}
