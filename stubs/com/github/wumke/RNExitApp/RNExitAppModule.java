// Stand-in for react-native-exit-app's RNExitAppModule: the module under its JS name.
package com.github.wumke.RNExitApp;

public class RNExitAppModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNExitAppModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNExitApp"; }
}
