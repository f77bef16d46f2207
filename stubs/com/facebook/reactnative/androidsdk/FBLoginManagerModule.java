// Stand-in for react-native-fbsdk-next's FBLoginManagerModule. There is no real Facebook login (a sign-in service):
// logInWithPermissions waits for the login activity's result, which the host hands in.
package com.facebook.reactnative.androidsdk;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.facebook.ActivityResultListener;
import app.facebook.LoginResultHandler;
import app.login.LoginOutcome;
import app.sdk.AccessToken;
import app.sdk.DatabaseHolder;

public class FBLoginManagerModule extends FBSDKDialogBaseJavaModule {
    public FBLoginManagerModule(ReactApplicationContext c, ActivityResultListener l) { super(c, l); }

    @Override public String getName() { return "FBLoginManager"; }

    /** The result's extras: access_token, user_id, application_id, declined_permissions (a string list). */
    public void logInWithPermissions(ReadableArray permissions, Promise promise) {
        Set<String> requested = new HashSet<>();
        for (int i = 0; i < permissions.size(); i++) requested.add(permissions.getString(i));
        awaitResult(LOGIN, new LoginResultHandler(this, promise), e -> outcome(e, requested));
    }

    /** The requested permissions less the declined ones are granted. */
    static LoginOutcome outcome(Bundle e, Set<String> requested) {
        Set<String> declined = new HashSet<>();
        if (e.containsKey("declined_permissions")) declined.addAll(e.getStringArrayList("declined_permissions"));
        Set<String> granted = new HashSet<>(requested);
        granted.removeAll(declined);
        AccessToken token = new AccessToken(e.getString("access_token"), e.getString("application_id"),
            e.getString("user_id"), granted, declined, null);
        return new LoginOutcome(token, granted, declined);
    }

    public void logOut() {
        DatabaseHolder.instance.get().setCurrent(null, true);
    }

    public static WritableArray a(FBLoginManagerModule module, Set<String> values) {
        WritableArray array = Arguments.createArray();
        for (String value : new ArrayList<>(values)) array.pushString(value);
        return array;
    }
}
