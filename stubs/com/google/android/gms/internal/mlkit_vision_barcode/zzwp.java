// Stand-in for ML Kit's telemetry logger (obfuscated zzwp.zzd): events are logged locally, never sent.
package com.google.android.gms.internal.mlkit_vision_barcode;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class zzwp {
    public final List<String> logged = new ArrayList<>();

    public void zzd(Object event, zzrc name) {
        logged.add(name + " " + event);
        Log.i("MlKitTelemetry", name + " " + event);
    }
}
