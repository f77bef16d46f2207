// Stand-in for React Native's com.facebook.react.bridge.WritableNativeMap: a WritableMap over an ordered Java map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WritableNativeMap implements WritableMap {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    @Override public boolean hasKey(String name) { return values.containsKey(name); }
    @Override public String getString(String name) { return (String) values.get(name); }
    @Override public double getDouble(String name) { return ((Number) values.get(name)).doubleValue(); }
    @Override public boolean getBoolean(String name) { return (Boolean) values.get(name); }
    @Override public void putString(String key, String value) { values.put(key, value); }
    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }
    @Override public void putInt(String key, int value) { values.put(key, (double) value); }
    @Override public void putNull(String key) { values.put(key, null); }
    /**
     * Any ReadableMap is kept by reference, so later changes to it show here. React Native's
     * accepts only a WritableNativeMap and throws on other types.
     */
    @Override public void putMap(String key, ReadableMap value) { values.put(key, value); }
    @Override public void putArray(String key, ReadableArray value) { values.put(key, value); }

    /** Nested maps and arrays become Java maps and lists, as RN's toHashMap gives them. */
    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> out = new LinkedHashMap<>();
        values.forEach((k, v) -> out.put(k, Arguments.toJava(v)));
        return out;
    }

    @Override public String toString() { return toHashMap().toString(); }
}
