// Stand-in for @react-native-masked-view/masked-view's RNCMaskedViewManager: the view manager under its JS name, making plain views.
package org.reactnative.maskedview;

import android.view.View;

public class RNCMaskedViewManager extends com.facebook.react.uimanager.ViewManager<View, Object> {
    @Override public String getName() { return "RNCMaskedView"; }

    @Override protected View createViewInstance(com.facebook.react.uimanager.ThemedReactContext c) { return new View(c); }
}
