// Stand-in for react-native-pager-view's PagerViewViewManager: the view manager under its JS name, making plain views.
package com.reactnativepagerview;

import android.view.View;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;

import actions.PagerAction;
import pager.PagerHostView;

public class PagerViewViewManager extends com.facebook.react.uimanager.ViewManager<View, Object> {
    @Override public String getName() { return "RNCViewPager"; }

    @Override protected View createViewInstance(com.facebook.react.uimanager.ThemedReactContext c) { return new View(c); }

    /** Turns the host's pager to the action's page and tells JS which page is selected. */
    public static void a(PagerHostView host, ThemedReactContext context, PagerAction action) {
        host.pager.setCurrentItem(action.page, action.animated);
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("topPageSelected", host.pager.getCurrentItem());
    }
}
