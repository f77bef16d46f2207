// Stand-in for Fresco's references (SharedReference, CloseableReference, CloseableReference.LeakHandler).
package references

open class Reference<T>(private val value: T?) {
    fun get(): T? = value
}

class ManagedReference

interface LeakReporter {
    fun reportLeak(reference: Reference<Any>, stacktrace: Throwable?)
    fun requiresStacktrace(): Boolean
}
