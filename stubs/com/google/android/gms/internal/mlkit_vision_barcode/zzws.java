// Stand-in for ML Kit telemetry's event wrapper (obfuscated zzws.zzf): the built event as text.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzws {
    public static Object zzf(zzrd builder) {
        return "{type=" + builder.type + ", options=" + builder.options + "}";
    }
}
