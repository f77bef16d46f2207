// Stand-in for React Native's com.facebook.react.bridge.Arguments: makes the maps and arrays handed to JS.
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {}

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** Java arguments as a JS array: numbers become doubles, as JS numbers are. */
    public static WritableNativeArray fromJavaArgs(Object[] args) {
        WritableNativeArray out = new WritableNativeArray();
        for (Object a : args) {
            if (a == null) out.pushNull();
            else if (a instanceof Boolean) out.pushBoolean((Boolean) a);
            else if (a instanceof Number) out.pushDouble(((Number) a).doubleValue());
            else if (a instanceof String) out.pushString((String) a);
            else if (a instanceof ReadableMap) out.pushMap((ReadableMap) a);
            else if (a instanceof ReadableArray) out.pushArray((ReadableArray) a);
            else throw new RuntimeException("Cannot convert argument of type " + a.getClass());
        }
        return out;
    }

    static Object toJava(Object v) {
        if (v instanceof ReadableMap) return ((ReadableMap) v).toHashMap();
        if (v instanceof ReadableArray) return ((ReadableArray) v).toArrayList();
        return v;
    }
}
