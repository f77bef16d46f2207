// Stand-in for Fresco's Consumer: receives a producer's results; only what the app uses.
package com.facebook.imagepipeline.producers;

public interface Consumer<T> {
    void onNewResult(T newResult, int status);
}
