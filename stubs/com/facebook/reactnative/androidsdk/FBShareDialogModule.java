// Stand-in for react-native-fbsdk-next's FBShareDialogModule: show waits for the share dialog's result.
package com.facebook.reactnative.androidsdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import app.facebook.ActivityResultListener;
import app.facebook.PostResultHandler;
import app.share.ShareResult;

public class FBShareDialogModule extends FBSDKDialogBaseJavaModule {
    public FBShareDialogModule(ReactApplicationContext c, ActivityResultListener l) { super(c, l); }

    @Override public String getName() { return "FBShareDialog"; }

    public void show(ReadableMap shareContent, Promise promise) {
        awaitResult(SHARE, new PostResultHandler(promise, 1), e -> new ShareResult(e.getString("postId")));
    }
}
