// Stand-in for @shopify/react-native-skia's SkiaPictureViewManager: the view manager under its JS name, making plain views.
package com.shopify.reactnative.skia;

import android.view.View;

public class SkiaPictureViewManager extends com.facebook.react.uimanager.ViewManager<View, Object> {
    @Override public String getName() { return "SkiaPictureView"; }

    @Override protected View createViewInstance(com.facebook.react.uimanager.ThemedReactContext c) { return new View(c); }
}
