// Stand-in for react-native-blob-util's ReactNativeBlobUtil: the module under its JS name.
package com.ReactNativeBlobUtil;

public class ReactNativeBlobUtil extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeBlobUtil(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "ReactNativeBlobUtil"; }
}
