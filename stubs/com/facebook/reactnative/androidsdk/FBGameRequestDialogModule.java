// Stand-in for react-native-fbsdk-next's FBGameRequestDialogModule: show waits for the game request dialog's result.
package com.facebook.reactnative.androidsdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;

import app.facebook.ActivityResultListener;
import app.facebook.PostResultHandler;
import app.gamerequest.GameRequestResult;

public class FBGameRequestDialogModule extends FBSDKDialogBaseJavaModule {
    public FBGameRequestDialogModule(ReactApplicationContext c, ActivityResultListener l) { super(c, l); }

    @Override public String getName() { return "FBGameRequestDialog"; }

    /**
     * gameRequestContent is ignored here, while the library builds the request dialog's content
     * from this map.
     */
    public void show(ReadableMap gameRequestContent, Promise promise) {
        awaitResult(GAME_REQUEST, new PostResultHandler(promise, 0), e -> new GameRequestResult(e.getString("requestId"),
            e.containsKey("to") ? e.getStringArrayList("to") : new ArrayList<>()));
    }
}
