package transform

import kotlinx.coroutines.flow.FlowCollector

/** Passes each value on to [downstream]; kind 0 unwraps a Map.Entry to its value. */
class MappingCollector(private val downstream: FlowCollector<Any?>, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(if (kind == 0 && value is Map.Entry<*, *>) value.value else value)
}
