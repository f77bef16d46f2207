// Stand-in for react-native-vision-camera's CameraDevicesManager: the module under its JS name.
package com.mrousavy.camera.react;

public class CameraDevicesManager extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public CameraDevicesManager(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "CameraDevices"; }
}
