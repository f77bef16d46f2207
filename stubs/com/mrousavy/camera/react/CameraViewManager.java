// Stand-in for react-native-vision-camera's CameraViewManager: the view manager under its JS name, making plain views.
package com.mrousavy.camera.react;

import android.view.View;

public class CameraViewManager extends com.facebook.react.uimanager.ViewManager<View, Object> {
    @Override public String getName() { return "CameraView"; }

    @Override protected View createViewInstance(com.facebook.react.uimanager.ThemedReactContext c) { return new View(c); }
}
