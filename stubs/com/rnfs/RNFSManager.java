// Stand-in for react-native-fs's RNFSManager: the module under its JS name.
package com.rnfs;

public class RNFSManager extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNFSManager(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFSManager"; }
}
