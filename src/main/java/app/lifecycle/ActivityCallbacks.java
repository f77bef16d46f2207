package app.lifecycle;

import android.app.Application;

/** Activity lifecycle callbacks that the app registers and later unregisters (PendingTask kind 10). */
public interface ActivityCallbacks extends Application.ActivityLifecycleCallbacks {
}
