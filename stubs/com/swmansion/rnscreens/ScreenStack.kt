// Stand-in for react-native-screens' ScreenStack: its stack filter and selector lambdas.
package com.swmansion.rnscreens

import android.view.View

object ScreenStack {
    @JvmStatic fun b(wrapper: ScreenFragmentWrapper): Boolean = wrapper.screen.visibility == View.VISIBLE
    @JvmStatic fun j(wrapper: ScreenFragmentWrapper): View = wrapper.screen
}
