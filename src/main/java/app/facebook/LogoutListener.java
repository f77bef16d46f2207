/*
 * Reacts to access-token changes in one of two ways, chosen by kind. Kind 0 treats the target as a
 * ReactSurface and, only when the new token is null, dispatches a "logoutFinished" UiEvent. Every
 * other kind refreshes the button's text and style on each change.
 */
package app.facebook;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerHelper;

import app.events.UiEvent;
import app.sdk.AccessToken;
import app.sdk.AccessTokenCallback;
import app.widget.LoginButtonView;

public final class LogoutListener extends AccessTokenCallback {
  public final int kind;
  public final LoginButtonView target;

  public LogoutListener(LoginButtonView target, int k) {
    this.kind = k;
    this.target = target;
  }

  @Override
  public final void onCurrentAccessTokenChanged(AccessToken newAccessToken) {
    switch (this.kind) {
      default: {
        LoginButtonView target=this.target;
        target.updateText();
        target.updateStyle();
        return;
      }
      case 0: {
        // The cast requires kind-0 instances to be built with a target that is also a
        // ReactSurface. Otherwise this throws ClassCastException.
        ReactSurface surface = (ReactSurface)this.target;
        if (newAccessToken == null) {
          WritableMap map = Arguments.createMap();
          map.putString("type", "logoutFinished");
          ReactContext context = (ReactContext) surface.getContext();
          surface.eventDispatcher.dispatchEvent(new UiEvent(
              UIManagerHelper.getSurfaceId(context), surface.getId(), map, 11));
        }
      }
    }
  }
}
