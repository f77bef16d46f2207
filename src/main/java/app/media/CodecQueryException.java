package app.media;

/** A codec that could not tell its capabilities. */
public final class CodecQueryException extends Exception {
    public CodecQueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
