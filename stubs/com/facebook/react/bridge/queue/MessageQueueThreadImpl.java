// Stand-in for React Native's MessageQueueThreadImpl; b = its shrunk callOnQueue body: the callable's
// result, or its exception, sets the future.
package com.facebook.react.bridge.queue;

import com.facebook.react.common.futures.SimpleSettableFuture;

import java.util.concurrent.Callable;

public class MessageQueueThreadImpl {
    public static void b(SimpleSettableFuture<Object> future, Callable<Object> callable) {
        try {
            future.set(callable.call());
        } catch (Exception e) {
            future.setException(e);
        }
    }
}
