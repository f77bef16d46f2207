// Stand-in for react-native-fbsdk-next's FBShareButtonManager: the view manager under its JS name, making plain views.
package com.facebook.reactnative.androidsdk;

import android.view.View;

public class FBShareButtonManager extends com.facebook.react.uimanager.ViewManager<View, Object> {
    @Override public String getName() { return "RCTFBShareButton"; }

    @Override protected View createViewInstance(com.facebook.react.uimanager.ThemedReactContext c) { return new View(c); }
}
