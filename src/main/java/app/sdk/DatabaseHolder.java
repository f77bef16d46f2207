package app.sdk;

import app.reflect.JsonReflector;
import session.SessionStore;

/** The access-token manager's holder: get() gives the one SessionStore. */
public final class DatabaseHolder {
    public static final DatabaseHolder instance = new DatabaseHolder();

    private final JsonReflector store = new JsonReflector(0);

    public SessionStore get() {
        return store.sessionStore();
    }
}
