// Stand-in for react-native-send-intent's RNSendIntentModule: the module under its JS name.
package com.burnweb.rnsendintent;

public class RNSendIntentModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNSendIntentModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "SendIntentAndroid"; }
}
