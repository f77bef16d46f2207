// Stand-in for CameraX extensions' ExtensionDisabledQuirk: loaded on the devices whose extensions
// may be disabled (the per-camera answer is DelegatingAdapter.isQuirkDevice).
package androidx.camera.extensions.internal.compat.quirk

import android.os.Build

class ExtensionDisabledQuirk : camera.DeviceQuirk {
    companion object {
        @JvmStatic
        fun load(): Boolean = Build.BRAND.lowercase() in setOf("google", "motorola", "realme", "samsung")
    }
}
