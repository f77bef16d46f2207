// Stand-in for react-native-reanimated's SharedTransitionManager: only what the app calls.
package com.swmansion.reanimated.layoutReanimation;

import android.view.View;

public class SharedTransitionManager {
    /** Orders shared views by their view id. */
    public static int b(View a, View b) {
        return Integer.compare(a.getId(), b.getId());
    }
}
