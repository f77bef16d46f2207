// Stand-in for React Native's com.facebook.react.ReactInstanceManager: no JS bundle is loaded; creating
// the context (posted to the main thread) makes a ReactApplicationContext and tells the listeners.
package com.facebook.react;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
  private final Context application;
  private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
  private volatile ReactContext current;
  private volatile boolean started;

  public ReactInstanceManager(Context application) {
    this.application = application;
  }

  public ReactContext getCurrentReactContext() {
    return current;
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    listeners.add(listener);
  }

  public boolean hasStartedCreatingInitialContext() {
    return started;
  }

  public void createReactContextInBackground() {
    started = true;
    new Handler(Looper.getMainLooper()).post(() -> {
      current = new ReactApplicationContext(application);
      for (ReactInstanceEventListener l : listeners) l.onReactContextInitialized(current);
    });
  }

  /** Tells each listener that the React context is up. */
  public static void f(ReactInstanceManager manager, ReactInstanceEventListener[] listeners, ReactApplicationContext context) {
    for (ReactInstanceEventListener listener : listeners) {
      if (listener != null) listener.onReactContextInitialized(context);
    }
  }
}
