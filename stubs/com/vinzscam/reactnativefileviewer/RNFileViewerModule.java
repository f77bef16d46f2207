// Stand-in for react-native-file-viewer's RNFileViewerModule: the module under its JS name.
package com.vinzscam.reactnativefileviewer;

public class RNFileViewerModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNFileViewerModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNFileViewer"; }
}
