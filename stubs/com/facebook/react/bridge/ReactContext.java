// Stand-in for React Native's com.facebook.react.bridge.ReactContext: an Android Context that reaches JS.
// JS is not here: events emitted through getJSModule go to the listeners in jsEventListeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.turbomodule.core.CallInvokerHolderImpl;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.BiConsumer;

public class ReactContext extends ContextWrapper {
    public final List<BiConsumer<String, Object>> jsEventListeners = new CopyOnWriteArrayList<>();
    private final List<NativeModule> nativeModules = new CopyOnWriteArrayList<>();
    private final Set<ActivityEventListener> activityEventListeners = new CopyOnWriteArraySet<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> {
        for (BiConsumer<String, Object> l : jsEventListeners) l.accept(name, data);
    };

    private final CallInvokerHolderImpl jsCallInvokerHolder = new CallInvokerHolderImpl();

    public ReactContext(Context base) {
        super(base);
    }

    /** The holder of the JS call invoker. */
    public CallInvokerHolderImpl getJSCallInvokerHolder() {
        return jsCallInvokerHolder;
    }

    /** The modules that the host created for this context (React Native keeps them in its catalyst instance). */
    public Collection<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public <T> T getJSModule(Class<T> type) {
        return type.cast(emitter);
    }

    public boolean hasActiveCatalystInstance() {
        return true;
    }

    /** As React Native's default handler does: a native module's error is rethrown. */
    public void handleException(Exception e) {
        throw new RuntimeException(e);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    /** The host calls this with each activity result. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener l : activityEventListeners) l.onActivityResult(activity, requestCode, resultCode, data);
    }
}
