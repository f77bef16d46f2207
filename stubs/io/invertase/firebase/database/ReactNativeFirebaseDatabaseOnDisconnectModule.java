// Stand-in for @react-native-firebase/database's ReactNativeFirebaseDatabaseOnDisconnectModule: the module under its JS name.
package io.invertase.firebase.database;

public class ReactNativeFirebaseDatabaseOnDisconnectModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeFirebaseDatabaseOnDisconnectModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFBDatabaseOnDisconnectModule"; }
}
