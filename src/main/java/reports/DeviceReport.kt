package reports

import kotlinx.coroutines.CompletableDeferred

/** Collected device metadata; [done] completes when a collection has run. */
class DeviceReport {
    @JvmField val values = LinkedHashMap<Any?, Any?>()
    @JvmField val done = CompletableDeferred<Unit>()
}
