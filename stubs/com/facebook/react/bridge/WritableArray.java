// Stand-in for React Native's com.facebook.react.bridge.WritableArray: a JS array built by native code.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushNull();

    void pushMap(ReadableMap value);

    void pushArray(ReadableArray value);
}
