// Stand-in for React Native's com.facebook.react.bridge.WritableNativeArray: a WritableArray over a Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray implements WritableArray {
    private final ArrayList<Object> values = new ArrayList<>();

    @Override public int size() { return values.size(); }
    @Override public String getString(int index) { return (String) values.get(index); }
    @Override public int getInt(int index) { return ((Number) values.get(index)).intValue(); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }
    @Override public void pushString(String value) { values.add(value); }
    @Override public void pushBoolean(boolean value) { values.add(value); }
    @Override public void pushDouble(double value) { values.add(value); }
    @Override public void pushInt(int value) { values.add((double) value); }
    @Override public void pushNull() { values.add(null); }
    /**
     * Any ReadableMap is kept by reference, so later changes to it show here. React Native's
     * accepts only a WritableNativeMap and throws on other types.
     */
    @Override public void pushMap(ReadableMap value) { values.add(value); }
    @Override public void pushArray(ReadableArray value) { values.add(value); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> out = new ArrayList<>();
        for (Object v : values) out.add(Arguments.toJava(v));
        return out;
    }

    @Override public String toString() { return toArrayList().toString(); }
}
