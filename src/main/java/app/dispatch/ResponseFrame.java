package app.dispatch;

/** One response received for a ResponseHandler. */
public final class ResponseFrame {

	public final Object body;

	public ResponseFrame(Object body) {
		this.body = body;
	}
}
