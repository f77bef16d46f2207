package app.support

import context.TransportContext
import priority.Priority

/**
 * A holder of three values. As a TransportContext builder: [extra] is the priority and [target] the
 * extras; as an upload request: [owner] is the URL, [extra] the API key and [target] the payload.
 */
class MultiStateHolder {
    @JvmField var owner: Any? = null
    @JvmField var extra: Any? = null
    @JvmField var target: Any? = null
    private var backendName: String? = null

    fun setBackendName(name: String): MultiStateHolder {
        backendName = name
        return this
    }

    fun build(): Any = TransportContext(backendName ?: throw IllegalStateException("Missing backendName"),
        extra as Priority? ?: throw IllegalStateException("Missing priority"), target as ByteArray?)
}
