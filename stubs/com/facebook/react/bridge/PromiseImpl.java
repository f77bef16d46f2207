// Stand-in for React Native's com.facebook.react.bridge.PromiseImpl: settles once through the resolve or the reject callback.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        Callback r = resolve;
        resolve = reject = null;
        if (r != null) r.invoke(value);
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(Throwable throwable) {
        reject("EUNSPECIFIED", throwable.getMessage(), throwable);
    }

    /**
     * The error map holds only code and message. React Native's also adds userInfo and the
     * throwable's native stack.
     */
    @Override
    public void reject(String code, String message, Throwable throwable) {
        Callback r = reject;
        resolve = reject = null;
        if (r == null) return;
        WritableMap error = Arguments.createMap();
        error.putString("code", code);
        error.putString("message", message);
        r.invoke(error);
    }
}
