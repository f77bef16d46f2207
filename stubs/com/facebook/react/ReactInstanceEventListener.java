// Stand-in for React Native's com.facebook.react.ReactInstanceEventListener: only what the app calls.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
}
