// Stand-in for react-native-send-intent's RNSendIntentModule; b = its obfuscated context accessor.
package com.burnweb.rnsendintent;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;

public class RNSendIntentModule {
  private final ReactApplicationContext reactContext;

  public RNSendIntentModule(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  public static Context b(RNSendIntentModule module) {
    return module.reactContext;
  }
}
