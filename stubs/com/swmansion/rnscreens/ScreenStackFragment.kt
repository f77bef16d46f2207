// Stand-in for react-native-screens' ScreenStackFragment: its numeric lambda (a number as a float).
package com.swmansion.rnscreens

object ScreenStackFragment {
    @JvmStatic fun g(value: Number): Float = value.toFloat()
}
