// Stand-in for React Native's com.facebook.react.bridge.ReadableMap: a JS object read from native code.
package com.facebook.react.bridge;

public interface ReadableMap {
  boolean hasKey(String name);

  String getString(String name);
}
