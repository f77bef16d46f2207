package app.content;

import android.content.Context;

import app.settings.AppSettingsManager;

/** Loads an application id's settings for a callback. */
public final class LegacyContentInfo {

  private LegacyContentInfo() {}

  public static void load(Context context, String appId, ContentCallback callback) {
    callback.onLoaded(AppSettingsManager.querySettings(appId, false));
  }
}
