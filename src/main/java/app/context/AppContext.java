package app.context;

import android.annotation.SuppressLint;
import android.content.Context;

/** The running application, reachable from code that is handed no Context. */
public final class AppContext {

  private AppContext() {}

  @SuppressLint("PrivateApi")
  public static Context get() {
    try {
      return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("No application", e);
    }
  }
}
