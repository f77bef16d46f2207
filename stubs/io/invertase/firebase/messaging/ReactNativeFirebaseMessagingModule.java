// Stand-in for @react-native-firebase/messaging's ReactNativeFirebaseMessagingModule: the module under its JS name.
package io.invertase.firebase.messaging;

public class ReactNativeFirebaseMessagingModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeFirebaseMessagingModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFBMessagingModule"; }
}
