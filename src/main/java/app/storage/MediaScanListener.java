/*
 * Passes a MediaScannerConnection scan completion on to a React Native Callback, ignoring the
 * scanned path and URI.
 */
package app.storage;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.facebook.react.bridge.Callback;

/** Tells JS that a file was scanned: callback(null, true). */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

  private final Callback callback;

  public MediaScanListener(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    callback.invoke(null, true);
  }
}
