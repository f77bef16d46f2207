// Stand-in for react-native-fbsdk-next's FBAccessTokenModule: sends token changes to JS through its tracker.
package com.facebook.reactnative.androidsdk;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import app.facebook.AccessTokenTracker;

/**
 * Starts an access-token tracker over itself when built; a returns its application context.
 */
public class FBAccessTokenModule extends ReactContextBaseJavaModule {
    public FBAccessTokenModule(ReactApplicationContext reactContext) {
        super(reactContext);
        new AccessTokenTracker(this);
    }

    @Override public String getName() { return "FBAccessToken"; }

    public static ReactContext a(FBAccessTokenModule module) {
        return module.getReactApplicationContext();
    }
}
