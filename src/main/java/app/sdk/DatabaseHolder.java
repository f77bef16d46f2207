package app.sdk;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Holds the current access token and tells every tracking AccessTokenCallback when it changes. */
public final class DatabaseHolder {
    public static final AtomicReference<DatabaseHolder> instance = new AtomicReference<>(new DatabaseHolder());

    final List<AccessTokenCallback> trackers = new CopyOnWriteArrayList<>();
    private AccessToken current;

    public AccessToken getCurrent() {
        return current;
    }

    /** save is kept for the callers' form; the token lives in memory only. */
    public void setCurrent(AccessToken token, boolean save) {
        AccessToken old = current;
        current = token;
        if (!Objects.equals(old, token)) {
            for (AccessTokenCallback tracker : trackers) tracker.onCurrentAccessTokenChanged(token);
        }
    }
}
