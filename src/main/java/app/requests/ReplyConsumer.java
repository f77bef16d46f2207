package app.requests;

import androidx.core.util.Consumer;

/** Receives a request's reply (null when the request failed). */
public interface ReplyConsumer extends Consumer<Object> {
}
