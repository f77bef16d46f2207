// Stand-in for react-native-biometrics's ReactNativeBiometrics: the module under its JS name.
package com.rnbiometrics;

public class ReactNativeBiometrics extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeBiometrics(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "ReactNativeBiometrics"; }
}
