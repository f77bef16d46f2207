// Stand-in for Firebase Crashlytics' internal CrashlyticsReportPersistence: only the file orderings the app calls.
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public class CrashlyticsReportPersistence {
    /** Latest first: report names grow with time, so by name, descending. */
    public static int d(File lhs, File rhs) {
        return rhs.getName().compareTo(lhs.getName());
    }

    /** Events in the order they were written: by name, ascending. */
    public static int c(File lhs, File rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }
}
