// Stand-in for React Native's ReactHost: its default destroy callback, which does nothing.
package com.facebook.react

interface ReactHost {
    companion object {
        @JvmStatic fun a(instanceDestroyed: Boolean) {}
    }
}
