// Stand-in for React Native's com.facebook.react.bridge.UIManager: custom direct event names.
package com.facebook.react.bridge

/** Resolves "topX" event names to "onX". */
open class UIManager {
    fun resolveCustomDirectEventName(name: String): String =
        if (name.startsWith("top")) "on" + name.substring(3) else name
}
