package app.dispatch;

/** Handles a response frame delivered on the handler's thread. */
public interface ResponseHandler {
	void handle(ResponseFrame frame);
}
