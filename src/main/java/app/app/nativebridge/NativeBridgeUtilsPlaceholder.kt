// PLACEHOLDER for pending/src/main/java/app/app/nativebridge/NativeBridgeUtils.kt: replaced when its issue joins it
// (kept under another file name: a placeholder at the real path counts against the lines kept)
package app.nativebridge

import audio.AudioFormatBuilder

abstract class NativeBridgeUtils {
    abstract fun onError(t: Throwable)
    abstract fun onResult(result: AudioFormatBuilder)
}
