// Stand-in for React Native's com.facebook.react.bridge.NativeModule: a module known to JS by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
