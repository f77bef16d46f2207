package quirkstore

import androidx.camera.extensions.internal.compat.quirk.ExtensionDisabledQuirk
import app.bridge.DelegatingAdapter

/** The device's quirks, loaded from the device's build. */
object QuirkStore {
    val instance: DelegatingAdapter
        get() = DelegatingAdapter(if (ExtensionDisabledQuirk.load()) listOf(ExtensionDisabledQuirk()) else emptyList<Any>())
}
