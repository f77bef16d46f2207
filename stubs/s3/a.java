// Stand-in for the Facebook SDK's shrunk CrashShieldHandler (s3.a): delegates to the app's one crash shield.
package s3;

import app.crashguard.CrashGuard;

public final class a {
    public static boolean b(Object o) {
        return CrashGuard.isBlocked(o);
    }

    public static void a(Object o, Throwable t) {
        CrashGuard.report(o, t);
    }
}
