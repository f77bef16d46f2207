package app.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of Graph requests. The Graph API (a sign-in service) is not reachable from this build,
 * so execute answers each request with an error response, then runs the batch callbacks.
 */
public final class BatchResult {
    private final List<String> paths = new ArrayList<>();
    private final List<GraphRequestListener> listeners = new ArrayList<>();
    private final List<GraphBatchCallback> callbacks = new ArrayList<>();

    public void add(String graphPath, GraphRequestListener listener) {
        paths.add(graphPath);
        listeners.add(listener);
    }

    public void addCallback(GraphBatchCallback callback) {
        callbacks.add(callback);
    }

    public void execute() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCompleted(new GraphResponse(null, new ErrorInfo("No connection to the Graph API for " + paths.get(i))));
        }
        for (GraphBatchCallback callback : callbacks) callback.onBatchCompleted(this);
    }
}
