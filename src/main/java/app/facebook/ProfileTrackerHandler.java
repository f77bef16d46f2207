package app.facebook;

import com.facebook.react.bridge.Callback;
import com.facebook.reactnative.androidsdk.FBProfileModule;

import java.util.Timer;

import app.sdk.Profile;
import app.sdk.ProfileTracker;

/**
 * Waits for a profile: the first change stops the timeout and calls back with the new profile.
 */
public final class ProfileTrackerHandler extends ProfileTracker {
  public final FBProfileModule module;
  public final Timer timer;
  public final Callback callback;

  public ProfileTrackerHandler(FBProfileModule module, Timer timer, Callback callback) {
    this.module = module;
    this.timer = timer;
    this.callback = callback;
  }

  @Override
  protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
    timer.cancel();
    stopTracking();
    callback.invoke(FBProfileModule.profileToMap(currentProfile));
  }
}
