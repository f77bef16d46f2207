package app.sdk;

import org.json.JSONObject;

/** The answer to one Graph request: its JSON, or its error. */
public final class GraphResponse {
    public final JSONObject json;
    public final ErrorInfo error;

    public GraphResponse(JSONObject json, ErrorInfo error) {
        this.json = json;
        this.error = error;
    }
}
