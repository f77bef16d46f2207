// Stand-in for @react-native-community/netinfo's NetInfoModule: the module under its JS name.
package com.reactnativecommunity.netinfo;

public class NetInfoModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public NetInfoModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNCNetInfo"; }
}
