// Stand-in for React Native's com.facebook.react.uimanager.ThemedReactContext: the context of the views of one surface.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext reactApplicationContext;
    private final int surfaceId;

    /**
     * moduleName is ignored and not kept here, while React Native's ThemedReactContext stores it
     * and returns it from getModuleName.
     */
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base, String moduleName, int surfaceId) {
        super(base);
        this.reactApplicationContext = reactApplicationContext;
        this.surfaceId = surfaceId;
    }

    public ReactApplicationContext getReactApplicationContext() { return reactApplicationContext; }

    public int getSurfaceId() { return surfaceId; }

    @Override
    public <T> T getJSModule(Class<T> type) { return reactApplicationContext.getJSModule(type); }
}
