// Stand-in for React Native's com.facebook.react.ReactNativeHost: holds the app's one ReactInstanceManager.
package com.facebook.react;

import android.app.Application;

public class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager manager;

  public ReactNativeHost(Application application) {
    this.application = application;
  }

  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (manager == null) manager = new ReactInstanceManager(application);
    return manager;
  }
}
