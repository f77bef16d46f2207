package app.requests;

import java.util.concurrent.Callable;

/** A request run off the caller's thread; its result is replied to a ReplyConsumer. */
public interface RequestCallable extends Callable<Object> {
}
