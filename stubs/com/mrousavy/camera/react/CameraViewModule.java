// Stand-in for react-native-vision-camera's CameraViewModule: the module under its JS name.
package com.mrousavy.camera.react;

public class CameraViewModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public CameraViewModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "CameraView"; }
}
