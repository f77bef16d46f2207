// Stand-in for React Native's com.facebook.react.ReactInstanceManager: only what the app calls.
package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;

public class ReactInstanceManager {
    /** Tells each listener that the React context is up. */
    public static void f(ReactInstanceManager manager, ReactInstanceEventListener[] listeners, ReactApplicationContext context) {
        for (ReactInstanceEventListener listener : listeners) {
            if (listener != null) listener.onReactContextInitialized(context);
        }
    }
}
