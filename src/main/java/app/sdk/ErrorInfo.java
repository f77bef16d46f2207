/*
 * An unchecked SDK error carrying a message and, optionally, its cause.
 */
package app.sdk;

/** An error from the Facebook SDK. */
public class ErrorInfo extends RuntimeException {
    public ErrorInfo(String message) {
        super(message);
    }

    public ErrorInfo(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Prints as the bare message, without the usual class-name prefix.
     */
    @Override
    public String toString() {
        return getMessage();
    }
}
