// Stand-in for ML Kit barcode telemetry's event builder (obfuscated zzrd: zze = model type, zzg = options).
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzrd {
    Object type;
    Object options;

    public zzrd zze(zzra type) {
        this.type = type;
        return this;
    }

    public zzrd zzg(Object options) {
        this.options = options;
        return this;
    }
}
