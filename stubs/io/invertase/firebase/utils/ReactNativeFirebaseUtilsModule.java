// Stand-in for @react-native-firebase/app's ReactNativeFirebaseUtilsModule: the module under its JS name.
package io.invertase.firebase.utils;

public class ReactNativeFirebaseUtilsModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeFirebaseUtilsModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFBUtilsModule"; }
}
