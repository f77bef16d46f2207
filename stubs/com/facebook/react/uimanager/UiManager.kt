// Stand-in for React Native's UI manager pieces: surface ids, UI blocks and the native view registry.
package com.facebook.react.uimanager

import android.content.Context
import android.view.View
import com.facebook.react.bridge.ReactContext

object UIManagerHelper {
    @JvmStatic
    fun getSurfaceId(context: Context): Int = (context as? ReactContext)?.surfaceId ?: -1
}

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
