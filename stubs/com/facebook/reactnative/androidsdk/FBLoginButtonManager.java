// Stand-in for react-native-fbsdk-next's FBLoginButtonManager: login buttons that tell JS of a logout.
package com.facebook.reactnative.androidsdk;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import app.facebook.LogoutListener;
import app.facebook.ReactSurface;

public class FBLoginButtonManager extends ViewManager<ReactSurface, Object> {
    public FBLoginButtonManager(ReactApplicationContext reactContext) {}

    @Override public String getName() { return "RCTFBLoginButton"; }

    @Override
    protected ReactSurface createViewInstance(ThemedReactContext context) {
        ReactSurface button = new ReactSurface(context);
        new LogoutListener(button, 0);
        return button;
    }
}
