/*
 * Copies the source entries that pass the filter into a report, then marks it done.
 */
package device.info

import compat.LegacyContentInfo
import filters.MetaFilter
import kotlinx.coroutines.CoroutineScope
import reports.DeviceReport
import kotlin.coroutines.Continuation

/** Copies the collected entries that [filter] accepts into [report]. */
class MetaCollectTask(
    private val report: DeviceReport,
    private val source: LegacyContentInfo,
    private val filter: MetaFilter,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The source lock is released before the report lock is taken, so both are never held
        // together.
        val accepted = synchronized(source.entries) { source.entries.filterKeys { filter.accepts(it) } }
        synchronized(report.values) { report.values.putAll(accepted) }
        // Done completes only after the entries are in the report.
        report.done.complete(Unit)
    }
}
