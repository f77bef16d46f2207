package app.transport

import store.SqliteStore
import java.util.logging.Logger

/** The backends events may be sent to, by name. */
class BackendRegistry(private val backends: Map<String, Any>) {
    fun lookup(name: String?): Any? = backends[name]
}

/** Schedules transport events: each is transformed by its backend and stored for upload. */
class TransportBackendRunner(@JvmField val backendRegistry: BackendRegistry, @JvmField val eventStore: SqliteStore) {
    companion object {
        @JvmField
        val LOGGER: Logger = Logger.getLogger("TransportRuntime")
    }
}
