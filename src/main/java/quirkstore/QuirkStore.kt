package quirkstore

import app.core.ServiceHolder
import app.bridge.DelegatingAdapter

/** The device's quirks, loaded once from the device's build (ServiceHolder). */
object QuirkStore {
    val instance: DelegatingAdapter
        get() = ServiceHolder.service
}
