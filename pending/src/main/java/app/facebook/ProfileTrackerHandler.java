package app.facebook;

import com.facebook.react.bridge.Callback;
import com.facebook.reactnative.androidsdk.FBProfileModule;

import java.util.Timer;

import app.sdk.ProfileTracker;

/**
 * Holds the module, timer and callback; this class adds no behavior of its own.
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
}
