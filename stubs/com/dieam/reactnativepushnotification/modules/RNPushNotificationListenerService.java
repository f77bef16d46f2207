// Stand-in for react-native-push-notification's listener service; c = hand a new push token to JS
// (event "remoteNotificationsRegistered").
package com.dieam.reactnativepushnotification.modules;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RNPushNotificationListenerService extends Service {
  public static void c(RNPushNotificationListenerService service, ReactApplicationContext context, String token) {
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("remoteNotificationsRegistered", token);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
