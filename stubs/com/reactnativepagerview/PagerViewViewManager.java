// Stand-in for react-native-pager-view's PagerViewViewManager: the view manager under its JS name, making plain views.
package com.reactnativepagerview;

import android.view.View;

public class PagerViewViewManager extends com.facebook.react.uimanager.ViewManager<View, Object> {
    @Override public String getName() { return "RNCViewPager"; }

    @Override protected View createViewInstance(com.facebook.react.uimanager.ThemedReactContext c) { return new View(c); }
}
