// Stand-in for React Native's UI manager pieces: event name resolving, UI blocks and the native view registry.
package com.facebook.react.uimanager

import android.view.View

class UIManagerModule {
    interface CustomEventNamesResolver {
        fun resolveCustomEventName(eventName: String): String
    }
}

/** Native views by React tag. */
class NativeViewHierarchyManager {
    @JvmField val views = HashMap<Int, View>()

    fun resolveView(tag: Int): View = views[tag] ?: throw IllegalViewOperationException("Trying to resolve view with tag $tag which doesn't exist")
}

class IllegalViewOperationException(message: String) : RuntimeException(message)

fun interface UIBlock {
    fun execute(nativeViewHierarchyManager: NativeViewHierarchyManager)
}
