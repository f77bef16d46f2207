// Stand-in for @react-native-firebase/database's ReactNativeFirebaseDatabaseQueryModule: the module under its JS name.
package io.invertase.firebase.database;

public class ReactNativeFirebaseDatabaseQueryModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeFirebaseDatabaseQueryModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFBDatabaseQueryModule"; }
}
