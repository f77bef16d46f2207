// Stand-in for ML Kit barcode telemetry's options-record builder (obfuscated zzrp: zzi = set options, zzj = build).
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzrp {
    private Object options;

    public zzrp zzi(Object options) {
        this.options = options;
        return this;
    }

    public Object zzj() {
        return options;
    }
}
