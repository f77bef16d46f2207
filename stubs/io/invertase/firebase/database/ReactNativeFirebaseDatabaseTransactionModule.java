// Stand-in for @react-native-firebase/database's ReactNativeFirebaseDatabaseTransactionModule: the module under its JS name.
package io.invertase.firebase.database;

public class ReactNativeFirebaseDatabaseTransactionModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeFirebaseDatabaseTransactionModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFBDatabaseTransactionModule"; }
}
