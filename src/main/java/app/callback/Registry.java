package app.callback;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity results by request code: each dialog or login registers the callback that reads its
 * result.
 */
public final class Registry {
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /** The static callbacks, run when an instance has none for a request code. */
    public static final Registry instance = new Registry();

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public synchronized void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** Runs the callback registered for requestCode; false when there is none. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        if (callback == null && this != instance) return instance.onActivityResult(requestCode, resultCode, data);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
