// Stand-in for react-native-compressor's CompressorModule: the module under its JS name.
package com.reactnativecompressor;

public class CompressorModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public CompressorModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "Compressor"; }
}
