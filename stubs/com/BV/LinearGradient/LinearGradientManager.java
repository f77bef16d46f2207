// Stand-in for react-native-linear-gradient's LinearGradientManager: the view manager under its JS name, making plain views.
package com.BV.LinearGradient;

import android.view.View;

public class LinearGradientManager extends com.facebook.react.uimanager.ViewManager<View, Object> {
    @Override public String getName() { return "BVLinearGradient"; }

    @Override protected View createViewInstance(com.facebook.react.uimanager.ThemedReactContext c) { return new View(c); }
}
