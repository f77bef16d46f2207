// Stand-in for react-native-fbsdk-next's FBAppLinkModule: the module under its JS name.
package com.facebook.reactnative.androidsdk;

public class FBAppLinkModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public FBAppLinkModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "FBAppLink"; }
}
