package app.facebook;

import app.sdk.ResultCallback;

/**
 * The result handler of a share dialog: wraps the dialog's callback (such as a PostResultHandler),
 * which gets each outcome that NativeBridgeUtils.handleShareResult reads.
 */
public final class ShareResultHandler extends ResultHandler {
    public ShareResultHandler(ResultCallback callback) {
        super(callback, 0);
    }

    @Override
    public void onSuccess(Object result) {
        ((ResultCallback) payload).onSuccess(result);
    }
}
