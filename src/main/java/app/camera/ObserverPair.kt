package app.camera

import encoder.VideoEncoderResult
import futures.ContentInfoSource
import recorder.RecorderSurfaceHandler

/**
 * Merged holder of two values; [target] is the first. Kind 21: the result of a recorder's encoder
 * setup (first = the recorder's handler, second = the new encoder session).
 */
class ObserverPair(@JvmField val target: Any?, @JvmField val second: Any?, @JvmField val kind: Int, @JvmField val flag: Boolean) :
    ContentInfoSource {
    override fun onSuccess(result: Any?) {
        if (kind == 21) (target as RecorderSurfaceHandler).session.videoEncoder = result as VideoEncoderResult?
    }

    override fun onFailure(t: Throwable) {
        if (kind == 21) (target as RecorderSurfaceHandler).session.setupError = t
    }
}
