// Stand-in for ML Kit barcode telemetry's event names (obfuscated zzrc).
package com.google.android.gms.internal.mlkit_vision_barcode;

public enum zzrc { ON_DEVICE_BARCODE_CLOSE }
