// Stand-in for @react-native-voice/voice's VoiceModule: the module under its JS name; d = start
// listening (hands on to Android's SpeechRecognizer), b = set the recognizing flag, which nothing
// here reads (obfuscated synthetic accessors).
package com.wenkesj.voice;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.facebook.react.bridge.ReadableMap;

public class VoiceModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    private SpeechRecognizer speech;

    public VoiceModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "Voice"; }

    public static void d(VoiceModule module, ReadableMap opts) {
        if (module.speech != null) module.speech.destroy();
        module.speech = SpeechRecognizer.createSpeechRecognizer(module.getReactApplicationContext());
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (opts.hasKey("locale")) intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, opts.getString("locale"));
        module.speech.startListening(intent);
    }

    public static void b(VoiceModule module, boolean recognizing) {
    }
}
