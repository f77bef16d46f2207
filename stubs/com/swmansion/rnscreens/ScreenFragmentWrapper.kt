// Stand-in for react-native-screens' ScreenFragmentWrapper: a fragment showing one screen view.
package com.swmansion.rnscreens

import android.view.View

interface ScreenFragmentWrapper {
    val screen: View
}
