// Stand-in for react-native-fbsdk-next's FBAppEventsLoggerModule: the module under its JS name.
package com.facebook.reactnative.androidsdk;

public class FBAppEventsLoggerModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public FBAppEventsLoggerModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "FBAppEventsLogger"; }
}
