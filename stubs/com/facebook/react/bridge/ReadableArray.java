// Stand-in for React Native's com.facebook.react.bridge.ReadableArray: a JS array read from native code.
package com.facebook.react.bridge;

public interface ReadableArray {
  int size();

  int getInt(int index);

  ReadableMap getMap(int index);
}
