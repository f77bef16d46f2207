package store

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A store's data as a flow of values. */
class DataFlow(private val source: Flow<Any?>) {
    suspend fun collect(collector: FlowCollector<Any?>) = source.collect(collector)
}
