// Stand-in for an ML Kit internal (obfuscated zzrr.zza): a hook run after a scanner release; nothing to do here.
package com.google.android.gms.internal.mlkit_common;

public final class zzrr {
    public static void zza() {
    }
}
