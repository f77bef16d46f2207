// Stand-in for react-native-pager-view's PagerViewViewManager: only what the app calls.
package com.reactnativepagerview;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;

import actions.PagerAction;
import pager.PagerHostView;

public class PagerViewViewManager {
    /** Turns the host's pager to the action's page and tells JS which page is selected. */
    public static void a(PagerHostView host, ThemedReactContext context, PagerAction action) {
        host.pager.setCurrentItem(action.page, action.animated);
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("topPageSelected", host.pager.getCurrentItem());
    }
}
