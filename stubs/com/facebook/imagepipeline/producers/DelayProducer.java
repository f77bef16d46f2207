// Stand-in for Fresco's DelayProducer: its delayed step hands the request to the input producer.
package com.facebook.imagepipeline.producers;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

public class DelayProducer {
    private final Producer<CloseableReference<CloseableImage>> inputProducer;

    public DelayProducer(Producer<CloseableReference<CloseableImage>> inputProducer) {
        this.inputProducer = inputProducer;
    }

    /** The delayed step: the input producer now produces for the consumer. */
    public static void a(DelayProducer producer, Consumer<CloseableReference<CloseableImage>> consumer, ProducerContext context) {
        producer.inputProducer.produceResults(consumer, context);
    }
}
