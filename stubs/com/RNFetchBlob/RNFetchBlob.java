// Stand-in for rn-fetch-blob's RNFetchBlob: the module under its JS name.
package com.RNFetchBlob;

public class RNFetchBlob extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNFetchBlob(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFetchBlob"; }
}
