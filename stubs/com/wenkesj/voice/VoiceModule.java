// Stand-in for @react-native-voice/voice's VoiceModule: d = start listening (hands on to Android's
// SpeechRecognizer), b = set the recognizing flag (obfuscated synthetic accessors).
package com.wenkesj.voice;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

public class VoiceModule {
  private final ReactApplicationContext reactContext;
  private SpeechRecognizer speech;
  private boolean isRecognizing;

  public VoiceModule(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  public static void d(VoiceModule module, ReadableMap opts) {
    if (module.speech != null) module.speech.destroy();
    module.speech = SpeechRecognizer.createSpeechRecognizer(module.reactContext);
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    if (opts.hasKey("locale")) intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, opts.getString("locale"));
    module.speech.startListening(intent);
  }

  public static void b(VoiceModule module, boolean recognizing) {
    module.isRecognizing = recognizing;
  }
}
