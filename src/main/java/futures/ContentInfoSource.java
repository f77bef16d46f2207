package futures;

/** A future's callback: one of the two is called when the future finishes. */
public interface ContentInfoSource {
    void onSuccess(Object result);

    void onFailure(Throwable t);
}
