// Stand-in for react-native-android-open-settings's AndroidOpenSettings: the module under its JS name.
package com.levelasquez.androidopensettings;

public class AndroidOpenSettings extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public AndroidOpenSettings(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNAndroidOpenSettings"; }
}
