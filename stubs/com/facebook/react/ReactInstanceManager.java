// Stand-in for React Native's com.facebook.react.ReactInstanceManager: no JS bundle is loaded; creating
// the context (posted to the main thread) makes a ReactApplicationContext with the packages' modules and tells the listeners.
package com.facebook.react;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
  private final Context application;
  private final List<ReactPackage> packages;
  private List<ViewManager> viewManagers;
  private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
  private volatile ReactContext current;
  private volatile boolean started;

  public ReactInstanceManager(Context application, List<ReactPackage> packages) {
    this.application = application;
    this.packages = packages;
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

  /**
   * Calling this again builds and announces another context. React Native's version asserts that
   * the initial context is created only once and fails on a repeat call.
   */
  public void createReactContextInBackground() {
    started = true;
    new Handler(Looper.getMainLooper()).post(() -> {
      ReactApplicationContext context = new ReactApplicationContext(application);
      for (ReactPackage p : packages) context.getNativeModules().addAll(p.createNativeModules(context));
      current = context;
      for (ReactInstanceEventListener l : listeners) l.onReactContextInitialized(current);
    });
  }

  @SuppressWarnings("rawtypes")
  public synchronized List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
    if (viewManagers == null) {
      viewManagers = new ArrayList<>();
      for (ReactPackage p : packages) viewManagers.addAll(p.createViewManagers(context));
    }
    return viewManagers;
  }

  /** Tells each listener that the React context is up. */
  public static void f(ReactInstanceManager manager, ReactInstanceEventListener[] listeners, ReactApplicationContext context) {
    for (ReactInstanceEventListener listener : listeners) {
      if (listener != null) listener.onReactContextInitialized(context);
    }
  }
}
