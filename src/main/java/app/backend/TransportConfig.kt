package app.backend

import app.transport.model.TransportEvent

/** A backend's view of events: what it stores for one event. */
fun interface TransportConfig {
    fun transform(event: TransportEvent?): Any?
}
