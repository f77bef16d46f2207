package app.callback;

import java.util.UUID;

/**
 * A platform call waiting for its activity result (share dialogs). The result processors in
 * app.facebook.ResultHandler receive it with each outcome.
 */
public class PendingCall {
    /** The one call waiting for its result; read and changed while holding {@link #registry}. */
    public static PendingCall currentPendingCall;

    public static final Slot registry = new Slot();

    private final UUID callId;
    private final int requestCode;

    public PendingCall(int requestCode) {
        this.callId = UUID.randomUUID();
        this.requestCode = requestCode;
    }

    public UUID getCallId() {
        return callId;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** The lock and setter of {@link #currentPendingCall}. */
    public static final class Slot {
        public synchronized void setPendingCall(PendingCall call) {
            currentPendingCall = call;
        }
    }
}
