// Stand-in for React Native's com.facebook.react.uimanager.UIManagerHelper: surface ids and event dispatchers of views.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.Map;
import java.util.WeakHashMap;

public final class UIManagerHelper {
    private static final Map<Context, EventDispatcher> dispatchers = new WeakHashMap<>();

    private UIManagerHelper() {}

    /** The surface of a themed context, else -1. */
    public static int getSurfaceId(Context context) {
        return context instanceof ThemedReactContext ? ((ThemedReactContext) context).getSurfaceId() : -1;
    }

    /** One dispatcher for each application context, shared by its surfaces. */
    public static synchronized EventDispatcher getEventDispatcherForReactTag(ReactContext context, int reactTag) {
        Context key = context instanceof ThemedReactContext ? ((ThemedReactContext) context).getReactApplicationContext() : context;
        return dispatchers.computeIfAbsent(key, k -> new EventDispatcher());
    }
}
