// Stand-in for react-native-gesture-handler's RNSVGHitTester: whether a view is an react-native-svg view.
package com.swmansion.gesturehandler

import android.view.View

object RNSVGHitTester {
    @JvmStatic fun a(view: View): Boolean = view.javaClass.name.startsWith("com.horcrux.svg.")
}
