// Stand-in for @react-native-firebase/app's ReactNativeFirebaseAppModule: the module under its JS name.
package io.invertase.firebase.app;

public class ReactNativeFirebaseAppModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeFirebaseAppModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFBAppModule"; }
}
