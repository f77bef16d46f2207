package app.sdk;

/** The outcome of a Facebook dialog or login. */
public interface ResultCallback {
    void onSuccess(Object result);

    void onCancel();

    void onError(ErrorInfo error);
}
