/*
 * Runs as a TimerTask in one of two roles, fixed by the constructor. Kind 0 cancels a Timer and
 * then invokes a Callback with no arguments. Kind 1 rejects a location Promise with "TIMEOUT",
 * then stops the LocationRequest and clears its promise, listener and timer fields.
 */
package app.facebook;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;

import java.util.Timer;
import java.util.TimerTask;

import app.location.LocationRequest;

/**
 * Timer task that either cancels a timer and invokes a callback, or rejects a location promise after a timeout.
 */
public final class TimeoutTask extends TimerTask {
  public final int kind;
  public final Object timer;
  public final Object target;

  public TimeoutTask(Timer timer, Callback callback) {
    this.kind=0;
    this.timer = timer;
    this.target = callback;
  }

  @Override
  public void run() {
    switch (this.kind) {
      default: {
        LocationRequest target = (LocationRequest) this.target;
        // Any exception while rejecting or stopping is printed and not rethrown. If the reject
        // throws, the request's fields are left as they were.
        try {
          ((Promise) this.timer).reject("TIMEOUT", "Location timed out");
          target.stop();
          target.promise = null;
          target.listener = null;
          target.timer = null;
        } catch (Exception e) {
          e.printStackTrace();
        }
        return;
      }
      case 0: {
        ((Timer)this.timer).cancel();
        ((Callback)this.target).invoke(new Object[0]);
      }
    }
  }

  public TimeoutTask(LocationRequest target, Promise promise) {
    this.kind=1;
    this.target = target;
    // In this role the timer field holds the Promise, and target holds the request.
    this.timer = promise;
  }
}
