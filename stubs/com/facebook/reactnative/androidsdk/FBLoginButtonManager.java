// Stand-in for react-native-fbsdk-next's FBLoginButtonManager: login buttons that log in when clicked (the result
// comes back as an activity result and goes to JS as a loginFinished event) and tell JS of a logout.
package com.facebook.reactnative.androidsdk;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;

import app.bridge.DelegatingAdapter;
import app.facebook.ActivityResultListener;
import app.facebook.LogoutListener;
import app.facebook.ReactSurface;
import app.login.LoginOutcome;
import app.sdk.DatabaseHolder;

public class FBLoginButtonManager extends ViewManager<ReactSurface, Object> {
    private final ActivityResultListener listener = new ActivityResultListener();

    public FBLoginButtonManager(ReactApplicationContext reactContext) {
        reactContext.addActivityEventListener(listener);
    }

    @Override public String getName() { return "RCTFBLoginButton"; }

    @Override
    protected ReactSurface createViewInstance(ThemedReactContext context) {
        ReactSurface button = new ReactSurface(context);
        new LogoutListener(button, 0);
        button.setOnClickListener(v -> FBSDKDialogBaseJavaModule.awaitResult(listener.callbackManager,
            FBSDKDialogBaseJavaModule.LOGIN, new DelegatingAdapter(button, 14), e -> {
                LoginOutcome outcome = FBLoginManagerModule.outcome(e, Collections.emptySet());
                DatabaseHolder.instance.get().setCurrent(outcome.accessToken, true);
                return outcome;
            }));
        return button;
    }
}
