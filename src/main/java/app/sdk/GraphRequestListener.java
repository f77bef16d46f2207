package app.sdk;

/** Called when one Graph request of a batch has its response. */
public interface GraphRequestListener {
    void onCompleted(GraphResponse response);
}
