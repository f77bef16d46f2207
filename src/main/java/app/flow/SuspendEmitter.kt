/*
 * Wraps a flow collector as a suspend function that emits every value it is called with.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

class SuspendEmitter(
    val collector: FlowCollector<Any?>,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(
        value: Any?,
    ) {
        collector.emit(value)
    }
}
