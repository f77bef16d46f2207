// Stand-in for React Native's com.facebook.react.ReactNativeHost: holds the app's one ReactInstanceManager,
// made from the packages that the app lists.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager manager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  protected abstract List<ReactPackage> getPackages();

  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (manager == null) manager = new ReactInstanceManager(application, getPackages());
    return manager;
  }
}
