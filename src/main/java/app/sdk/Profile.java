/*
 * Keeps the current Profile in a static field and, each time it is set, passes the old and new
 * profile to every registered ProfileTracker.
 */
package app.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The logged-in user's public profile; setting the current one tells each ProfileTracker. */
public final class Profile {
    /**
     * CopyOnWriteArrayList lets trackers register or stop tracking during notification without a
     * ConcurrentModificationException.
     */
    static final List<ProfileTracker> trackers = new CopyOnWriteArrayList<>();
    private static Profile current;

    public final String id;
    public final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : trackers) tracker.onCurrentProfileChanged(old, profile);
    }
}
