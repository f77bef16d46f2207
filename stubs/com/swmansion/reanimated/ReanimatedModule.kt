// Stand-in for react-native-reanimated's ReanimatedModule: a applies queued operations, each a
// (view tag, block) pair, to the native views.
package com.swmansion.reanimated

import android.view.View
import com.facebook.react.uimanager.NativeViewHierarchyManager

class ReanimatedModule {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun a(module: ReanimatedModule?, operations: ArrayList<Any?>?, manager: NativeViewHierarchyManager) {
            operations?.forEach { val (tag, block) = it as Pair<Int, (View) -> Unit>; block(manager.resolveView(tag)) }
            operations?.clear()
        }
    }
}
