// Stand-in for @react-native-firebase/database's ReactNativeFirebaseDatabaseReferenceModule: the module under its JS name.
package io.invertase.firebase.database;

public class ReactNativeFirebaseDatabaseReferenceModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ReactNativeFirebaseDatabaseReferenceModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFBDatabaseReferenceModule"; }
}
