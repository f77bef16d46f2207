// Stand-in for @react-native-voice/voice's VoiceModule: the module under its JS name.
package com.wenkesj.voice;

public class VoiceModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public VoiceModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "Voice"; }
}
