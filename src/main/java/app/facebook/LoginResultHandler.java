/*
 * Finishes a login by settling a Promise. It makes the returned token the current one, then
 * resolves with isCancelled false and the granted and declined permission lists.
 */
package app.facebook;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.reactnative.androidsdk.FBLoginManagerModule;

import java.util.Date;

import app.login.LoginOutcome;
import app.sdk.AccessToken;
import app.sdk.DatabaseHolder;

/**
 * Result handler for login manager operations, translating LoginOutcome into RN map.
 */
public final class LoginResultHandler extends ResultHandler {
    public final FBLoginManagerModule module;

    public LoginResultHandler(FBLoginManagerModule module, Promise promise) {
        super(promise,0);
        this.module = module;
    }

    @Override
    public final void onSuccess(Object arg) {
        LoginOutcome result=(LoginOutcome)arg;
        // The promise is cleared after resolving, so a second success does nothing. The inherited
        // onError and onCancel also do nothing once it is cleared.
        if (((Promise) payload) != null) {
            AccessToken token = result.accessToken;
            Date date = AccessToken.DEFAULT_DATE;
            // The token is stored before the promise is resolved, so JavaScript reacting to the
            // result already sees it as current.
            DatabaseHolder.instance.get().setCurrent(token,true);
            WritableMap response = Arguments.createMap();
            response.putBoolean("isCancelled", false);
            response.putArray("grantedPermissions", FBLoginManagerModule.a(module, result.grantedPermissions));
            response.putArray("declinedPermissions", FBLoginManagerModule.a(module, result.declinedPermissions));
            ((Promise)payload).resolve(response);
            payload = null;
        }
    }
}
