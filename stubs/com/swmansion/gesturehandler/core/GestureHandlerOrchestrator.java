// Stand-in for react-native-gesture-handler's GestureHandlerOrchestrator: only what the app calls.
package com.swmansion.gesturehandler.core;

public class GestureHandlerOrchestrator {
    /** Active handlers first, the latest activated first among them. */
    public static int b(GestureHandler a, GestureHandler b) {
        if (a.isActive && b.isActive) return Integer.compare(b.activationIndex, a.activationIndex);
        if (a.isActive) return -1;
        if (b.isActive) return 1;
        return 0;
    }

    /** Whether a handler is active. */
    public static boolean c(GestureHandler handler) {
        return handler.isActive;
    }
}
