// Stand-in for @shopify/react-native-skia's PlatformContext; a_2 = its shrunk React context field.
package com.shopify.reactnative.skia;

import com.facebook.react.bridge.ReactContext;

public class PlatformContext {
    public final ReactContext a_2;

    public PlatformContext(ReactContext context) {
        this.a_2 = context;
    }
}
