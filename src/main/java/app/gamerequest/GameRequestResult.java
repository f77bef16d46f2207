package app.gamerequest;

import java.util.ArrayList;

/** A sent game request: its id and the ids of its recipients. */
public final class GameRequestResult {
    public final String requestId;
    public final ArrayList<String> recipients;

    public GameRequestResult(String requestId, ArrayList<String> recipients) {
        this.requestId = requestId;
        this.recipients = recipients;
    }
}
