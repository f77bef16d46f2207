// Stand-in for Fresco's ProducerContext: the request a producer works for; only what the app uses.
package com.facebook.imagepipeline.producers;

public class ProducerContext {
    public final String id;

    public ProducerContext(String id) {
        this.id = id;
    }
}
