// Stand-in for @react-native-async-storage/async-storage's AsyncStorageModule: the module under its JS name.
package com.reactnativecommunity.asyncstorage;

public class AsyncStorageModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public AsyncStorageModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNCAsyncStorage"; }
}
