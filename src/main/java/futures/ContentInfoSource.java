package futures;

/** Receives a future's outcome. */
public interface ContentInfoSource {

	void onSuccess(Object result);

	void onFailure(Throwable t);
}
