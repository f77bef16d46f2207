// Stand-in for @react-native-firebase/crashlytics's ReactNativeFirebaseCrashlyticsModule: the module under its JS name.
package io.invertase.firebase.crashlytics;

public class ReactNativeFirebaseCrashlyticsModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeFirebaseCrashlyticsModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFBCrashlyticsModule"; }
}
