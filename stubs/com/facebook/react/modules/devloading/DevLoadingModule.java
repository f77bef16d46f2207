// Stand-in for React Native's DevLoadingModule; a = its shrunk showMessage body (on the dev banner).
package com.facebook.react.modules.devloading;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.DefaultDevLoadingViewImplementation;

/**
 * Shows a message on a banner view this module makes itself, with no text or background color set.
 */
public class DevLoadingModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public final DefaultDevLoadingViewImplementation banner;

    public DevLoadingModule(ReactApplicationContext c) {
        super(c);
        banner = new DefaultDevLoadingViewImplementation(c);
    }

    @Override public String getName() { return "DevLoadingView"; }

    public static void a(DevLoadingModule module, String message) {
        DefaultDevLoadingViewImplementation.a(null, null, module.banner, message);
    }
}
