/*
 * Each check returns when its condition holds; otherwise checkArgument throws
 * IllegalArgumentException and checkState throws IllegalStateException, with the message when one
 * is given.
 */
package app.checks;

/** Argument and state checks that throw when they fail. */
public final class PreconditionUtil {
    private PreconditionUtil() {}

    public static void checkArgument(boolean ok) {
        if (!ok) throw new IllegalArgumentException();
    }

    public static void checkArgument(boolean ok, String message) {
        if (!ok) throw new IllegalArgumentException(message);
    }

    public static void checkState(boolean ok, String message) {
        if (!ok) throw new IllegalStateException(message);
    }
}
