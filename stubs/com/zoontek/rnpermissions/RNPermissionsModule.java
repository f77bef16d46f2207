// Stand-in for react-native-permissions's RNPermissionsModule: the module under its JS name.
package com.zoontek.rnpermissions;

public class RNPermissionsModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNPermissionsModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNPermissions"; }
}
