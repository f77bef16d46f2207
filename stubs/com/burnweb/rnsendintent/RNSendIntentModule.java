// Stand-in for react-native-send-intent's RNSendIntentModule: the module under its JS name;
// b = its obfuscated context accessor.
package com.burnweb.rnsendintent;

import android.content.Context;

public class RNSendIntentModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNSendIntentModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "SendIntentAndroid"; }

    public static Context b(RNSendIntentModule module) {
        return module.getReactApplicationContext();
    }
}
