// Stand-in for @react-native-firebase/analytics's ReactNativeFirebaseAnalyticsModule: the module under its JS name.
package io.invertase.firebase.analytics;

public class ReactNativeFirebaseAnalyticsModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeFirebaseAnalyticsModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFBAnalyticsModule"; }
}
