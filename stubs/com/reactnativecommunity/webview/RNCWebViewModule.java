// Stand-in for react-native-webview's RNCWebViewModule: the module under its JS name.
package com.reactnativecommunity.webview;

public class RNCWebViewModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNCWebViewModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNCWebViewModule"; }
}
