// Stand-in for react-native-fbsdk-next's FBMessageDialogModule: show waits for the message dialog's result.
package com.facebook.reactnative.androidsdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import app.facebook.ActivityResultListener;
import app.facebook.PostResultHandler;
import app.share.ShareResult;

public class FBMessageDialogModule extends FBSDKDialogBaseJavaModule {
    public FBMessageDialogModule(ReactApplicationContext c, ActivityResultListener l) { super(c, l); }

    @Override public String getName() { return "FBMessageDialog"; }

    public void show(ReadableMap shareContent, Promise promise) {
        awaitResult(MESSAGE, new PostResultHandler(promise, 1), e -> new ShareResult(e.getString("postId")));
    }
}
