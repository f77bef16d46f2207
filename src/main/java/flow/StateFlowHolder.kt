package flow

import app.flow.NullState
import java.util.concurrent.atomic.AtomicReference

/** An atomic state cell; null is held as [NullState.NULL]. */
class StateFlowHolder(initial: Any?) {
    private val ref = AtomicReference(initial ?: NullState.NULL)

    fun current(): Any? = ref.get().takeIf { it !== NullState.NULL }

    fun compareAndSet(expected: Any, update: Any): Boolean = ref.compareAndSet(expected, update)
}
