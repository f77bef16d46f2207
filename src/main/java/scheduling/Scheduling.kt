/*
 * WorkScheduler keeps one pending attempt per transport context, in insertion order; the other
 * three classes only hold references.
 */
package scheduling

import context.TransportContext

/** Upload work waiting to run, one entry per transport context. */
class WorkScheduler {
    @JvmField val pending = LinkedHashMap<TransportContext, Int>()

    fun schedule(context: TransportContext, attempt: Int, force: Boolean) {
        // A context that is already pending keeps its earlier attempt unless force is set.
        if (force || context !in pending) pending[context] = attempt
    }
}

class SessionStore(@JvmField val eventStore: Any?)

class EventStoreHolder(@JvmField val store: Any?, @JvmField val scheduler: WorkScheduler)

class UploadWorker(@JvmField val guard: Any?, @JvmField val eventStore: Any?)
