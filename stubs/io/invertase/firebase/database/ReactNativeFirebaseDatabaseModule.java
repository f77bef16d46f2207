// Stand-in for @react-native-firebase/database's ReactNativeFirebaseDatabaseModule: the module under its JS name.
package io.invertase.firebase.database;

public class ReactNativeFirebaseDatabaseModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeFirebaseDatabaseModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFBDatabaseModule"; }
}
