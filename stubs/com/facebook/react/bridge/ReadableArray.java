// Stand-in for React Native's com.facebook.react.bridge.ReadableArray: a JS array read by native code.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    String getString(int index);

    int getInt(int index);

    ReadableMap getMap(int index);

    ArrayList<Object> toArrayList();
}
