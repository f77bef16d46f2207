// Stand-in for react-native-device-info's RNDeviceModule: the module under its JS name.
package com.learnium.RNDeviceInfo;

public class RNDeviceModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNDeviceModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNDeviceInfo"; }
}
