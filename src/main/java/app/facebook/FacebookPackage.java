/*
 * Registers the Facebook React Native modules and view managers with React. A single
 * ActivityResultListener is created per package and shared, so activity results reach each module
 * that needs them.
 */
package app.facebook;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.reactnative.androidsdk.FBAccessTokenModule;
import com.facebook.reactnative.androidsdk.FBAppEventsLoggerModule;
import com.facebook.reactnative.androidsdk.FBAppLinkModule;
import com.facebook.reactnative.androidsdk.FBGameRequestDialogModule;
import com.facebook.reactnative.androidsdk.FBGraphRequestModule;
import com.facebook.reactnative.androidsdk.FBLoginButtonManager;
import com.facebook.reactnative.androidsdk.FBLoginManagerModule;
import com.facebook.reactnative.androidsdk.FBMessageDialogModule;
import com.facebook.reactnative.androidsdk.FBProfileModule;
import com.facebook.reactnative.androidsdk.FBSendButtonManager;
import com.facebook.reactnative.androidsdk.FBSettingsModule;
import com.facebook.reactnative.androidsdk.FBShareButtonManager;
import com.facebook.reactnative.androidsdk.FBShareDialogModule;

import java.util.Arrays;
import java.util.List;

public final class FacebookPackage implements ReactPackage {
  /**
   * The activity-result listener shared by the dialog and login modules.
   */
  public ActivityResultListener reactContext = new ActivityResultListener();

  @Override
  public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // The shared listener goes to exactly four modules: game request, login, message dialog and
    // share dialog. The settings module gets no context at all, and the rest get only the React
    // context.
    return Arrays.<NativeModule>asList(
        new FBAccessTokenModule(reactContext),
        new FBAppEventsLoggerModule(reactContext),
        new FBAppLinkModule(reactContext),
        new FBGameRequestDialogModule(reactContext, this.reactContext),
        new FBGraphRequestModule(reactContext),
        new FBLoginManagerModule(reactContext, this.reactContext),
        new FBMessageDialogModule(reactContext, this.reactContext),
        new FBProfileModule(reactContext),
        new FBSettingsModule(),
        new FBShareDialogModule(reactContext, this.reactContext)
    );
  }

  @Override
  public final List<ViewManager> createViewManagers(ReactApplicationContext context) {
    // Three button view managers are created, and only the login button receives the context.
    return Arrays.<ViewManager>asList(
        new FBLoginButtonManager(context),
        new FBSendButtonManager(),
        new FBShareButtonManager()
    );
  }
}
