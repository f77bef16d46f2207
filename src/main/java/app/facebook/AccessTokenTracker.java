/*
 * Forwards each access-token change to JavaScript as the "fbsdk.accessTokenDidChange" event. The
 * token is converted by EnumEntriesFactory.create, or sent as null when there is none. Any
 * RuntimeException during emitting is swallowed.
 */
package app.facebook;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.reactnative.androidsdk.FBAccessTokenModule;

import app.convert.EnumEntriesFactory;
import app.sdk.AccessToken;
import app.sdk.AccessTokenCallback;

public final class AccessTokenTracker extends AccessTokenCallback {
  public final FBAccessTokenModule module;

  public AccessTokenTracker(FBAccessTokenModule module) {
    this.module = module;
  }

  @Override
  public final void onCurrentAccessTokenChanged(AccessToken oldToken) {
    try {
      FBAccessTokenModule.a(module).
          getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
          "fbsdk.accessTokenDidChange",
          oldToken == null ? null : EnumEntriesFactory.create(oldToken));
    } catch(RuntimeException ex) {
    }
  }
}
