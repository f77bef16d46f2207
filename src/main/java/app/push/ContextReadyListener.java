package app.push;

import com.dieam.reactnativepushnotification.modules.RNPushNotificationListenerService;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import app.files.RunnableTask;

/** Hands the push token of a waiting RunnableTask to JS once the React context exists. */
public final class ContextReadyListener implements com.facebook.react.ReactInstanceEventListener {

  private final RunnableTask task;

  public ContextReadyListener(RunnableTask task, ReactInstanceManager manager) {
    this.task = task;
  }

  @Override
  public void onReactContextInitialized(ReactContext context) {
    RNPushNotificationListenerService.c((RNPushNotificationListenerService) task.firstArg,
        (ReactApplicationContext) context, (String) task.thirdArg);
  }
}
