// Stand-in for Fresco's CloseableReference: a reference to a value released when closed, and its LeakHandler; only what the app uses.
package com.facebook.common.references;

import java.io.Closeable;

public class CloseableReference<T> implements Closeable {
    private T value;

    public CloseableReference(T value) {
        this.value = value;
    }

    public synchronized T get() { return value; }

    @Override
    public synchronized void close() { value = null; }

    public interface LeakHandler {
        void reportLeak(SharedReference<Object> reference, Throwable stacktrace);

        boolean requiresStacktrace();
    }
}
