// Stand-in for the Facebook SDK's shrunk FacebookSdk (u2.T_2): c() is the auto-log-app-events setting.
package u2;

public final class T_2 {
    public static volatile boolean autoLogAppEvents = true;

    public static boolean c() {
        return autoLogAppEvents;
    }
}
