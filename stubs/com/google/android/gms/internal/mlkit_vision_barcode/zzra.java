// Stand-in for ML Kit barcode telemetry's model type (obfuscated zzra).
package com.google.android.gms.internal.mlkit_vision_barcode;

public enum zzra { TYPE_THIN, TYPE_THICK }
