// Stand-in for @shopify/react-native-skia's RNSkiaModule: the module under its JS name.
package com.shopify.reactnative.skia;

public class RNSkiaModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNSkiaModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNSkiaModule"; }
}
