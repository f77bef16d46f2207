// Stand-in for react-native-fbsdk-next's FBSDKDialogBaseJavaModule: a module whose dialogs answer through the
// shared activity-result listener. The Facebook app's dialogs are not here: the host hands their results in.
package com.facebook.reactnative.androidsdk;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.function.Function;

import app.callback.PendingCall;
import app.callback.Registry;
import app.facebook.ActivityResultListener;
import app.facebook.ShareResultHandler;
import app.nativebridge.NativeBridgeUtils;
import app.sdk.ErrorInfo;
import app.sdk.ResultCallback;

public abstract class FBSDKDialogBaseJavaModule extends ReactContextBaseJavaModule {
    public static final int LOGIN = 64206, SHARE = 64207, MESSAGE = 64208, GAME_REQUEST = 64213;

    private final ActivityResultListener listener;

    protected FBSDKDialogBaseJavaModule(ReactApplicationContext reactContext, ActivityResultListener listener) {
        super(reactContext);
        this.listener = listener;
        reactContext.addActivityEventListener(listener);
    }

    protected void awaitResult(int requestCode, ResultCallback handler, Function<Bundle, Object> result) {
        awaitResult(listener.callbackManager, requestCode, handler, result);
    }

    /** As the SDK's share dialogs: the shown call waits as the pending call, and its result goes through the app's share handling. */
    protected void showShareDialog(int requestCode, ResultCallback callback) {
        PendingCall.registry.setPendingCall(new PendingCall(requestCode));
        ShareResultHandler handler = new ShareResultHandler(callback);
        listener.callbackManager.registerCallback(requestCode, (resultCode, data) -> NativeBridgeUtils.handleShareResult(requestCode, data, handler));
    }

    /** A canceled result cancels, an "error" extra fails, any other gives the result read from the extras. */
    static void awaitResult(Registry registry, int requestCode, ResultCallback handler, Function<Bundle, Object> result) {
        registry.registerCallback(requestCode, (resultCode, data) -> {
            Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
            if (resultCode == Activity.RESULT_CANCELED) handler.onCancel();
            else if (extras.containsKey("error")) handler.onError(new ErrorInfo(extras.getString("error")));
            else handler.onSuccess(result.apply(extras));
            return true;
        });
    }
}
