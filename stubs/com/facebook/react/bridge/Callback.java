// Stand-in for React Native's com.facebook.react.bridge.Callback: a JS function called with arguments.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
