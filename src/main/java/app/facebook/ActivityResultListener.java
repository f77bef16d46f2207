/*
 * Routes every activity result straight into one Registry instance, which is created with the
 * listener and owned by it.
 */
package app.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.BaseActivityEventListener;

import app.callback.Registry;

public final class ActivityResultListener extends BaseActivityEventListener {
	public final Registry callbackManager = new Registry();
  @Override
  public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    this.callbackManager.onActivityResult(
        requestCode, resultCode, data);
  }
}
