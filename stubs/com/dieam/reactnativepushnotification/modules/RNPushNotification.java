// Stand-in for react-native-push-notification's RNPushNotification: the module under its JS name.
package com.dieam.reactnativepushnotification.modules;

public class RNPushNotification extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNPushNotification(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "ReactNativePushNotification"; }
}
