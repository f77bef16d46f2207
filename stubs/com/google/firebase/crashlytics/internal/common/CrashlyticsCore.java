// Stand-in for Firebase Crashlytics' CrashlyticsCore: keeps the non-fatal reports (no upload here).
package com.google.firebase.crashlytics.internal.common;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashlyticsCore {
    public final List<Map.Entry<Throwable, Map<String, String>>> nonFatals = new CopyOnWriteArrayList<>();

    /** Records a non-fatal throwable with its custom keys. */
    public static void i(CrashlyticsCore core, Throwable throwable, Map<String, String> keys) {
        core.nonFatals.add(new java.util.AbstractMap.SimpleImmutableEntry<>(throwable, Map.copyOf(keys)));
    }
}
