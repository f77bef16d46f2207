package app.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.context.AppContext;

/** Opens a content:// URI or a file path for reading; null when there is nothing to open. */
public final class ContentStreams {

  private ContentStreams() {}

  public static InputStream open(String path) throws IOException {
    if (path.startsWith("content://")) {
      return AppContext.get().getContentResolver().openInputStream(Uri.parse(path));
    }
    File file = new File(PathResolver.resolve(path));
    return file.isFile() ? new FileInputStream(file) : null;
  }
}
