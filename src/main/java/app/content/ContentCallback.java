package app.content;

import app.settings.AppSettingsManager;

/** Receives the settings loaded for an application id (null when there are none). */
public interface ContentCallback {
  void onLoaded(AppSettingsManager.AppSettings settings);
}
