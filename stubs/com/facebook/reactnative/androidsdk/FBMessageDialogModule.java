// Stand-in for react-native-fbsdk-next's FBMessageDialogModule: show makes the pending share call, whose result goes through the app's share handling.
package com.facebook.reactnative.androidsdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import app.facebook.ActivityResultListener;
import app.facebook.PostResultHandler;

public class FBMessageDialogModule extends FBSDKDialogBaseJavaModule {
    public FBMessageDialogModule(ReactApplicationContext c, ActivityResultListener l) { super(c, l); }

    @Override public String getName() { return "FBMessageDialog"; }

    public void show(ReadableMap shareContent, Promise promise) {
        showShareDialog(MESSAGE, new PostResultHandler(promise, 1));
    }
}
