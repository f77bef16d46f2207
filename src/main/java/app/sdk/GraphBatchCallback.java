package app.sdk;

/** Called when a whole Graph batch is done. */
public interface GraphBatchCallback {
    void onBatchCompleted(BatchResult result);
}
