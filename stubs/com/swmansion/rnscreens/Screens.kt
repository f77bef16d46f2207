// Stand-in for react-native-screens: the shadow node's UI block and the search view and bar click and close handlers.
package com.swmansion.rnscreens

import android.content.Context
import android.view.View
import com.facebook.react.uimanager.NativeViewHierarchyManager

class ScreensShadowNode(@JvmField val reactTag: Int) {
    companion object {
        /** Asks the screen container view to update its screens. */
        @JvmStatic
        fun a(node: ScreensShadowNode, manager: NativeViewHierarchyManager) {
            manager.resolveView(node.reactTag).requestLayout()
        }
    }
}

/** A search view; closing it clears the query. m handles the close, keeping default handling. */
class CustomSearchView(context: Context) : androidx.appcompat.widget.SearchView(context) {
    companion object {
        @JvmStatic
        fun m(view: CustomSearchView): Boolean {
            view.setQuery("", false)
            return false
        }

        /** A click on the collapsed search view opens it for input. */
        @JvmStatic
        fun l(view: CustomSearchView, clicked: View) {
            view.isIconified = false
        }
    }
}

/** The search bar; d reports a close (counted in [closeEvents]) and keeps default handling. */
class SearchBarView(context: Context) : View(context) {
    @JvmField var closeEvents = 0

    companion object {
        @JvmStatic
        fun d(view: SearchBarView): Boolean {
            view.closeEvents++
            return false
        }

        /** A click on the bar focuses it. */
        @JvmStatic
        fun e(view: SearchBarView, clicked: View) {
            view.requestFocus()
        }
    }
}
