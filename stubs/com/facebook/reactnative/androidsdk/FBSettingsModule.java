// Stand-in for react-native-fbsdk-next's FBSettingsModule: the module under its JS name.
package com.facebook.reactnative.androidsdk;

public class FBSettingsModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public FBSettingsModule() { super(null); }

    @Override public String getName() { return "FBSettings"; }
}
