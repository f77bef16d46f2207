/*
 * Callers set the fields, then build() turns them into an audio MediaFormat; inputTimebase is not
 * written into it.
 */
package app.camera2

import app.camerainternal.TimeBase

/** Builds an audio encoder's settings as a MediaFormat. */
class AudioEncoderConfigBuilder {
    var profile = -1
    var mimeType = ""
    var inputTimebase = TimeBase.UPTIME
    var channelCount = 0
    var sampleRate = 0
    var bitrate = 0

    fun build(): Any = android.media.MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount).apply {
        setInteger(android.media.MediaFormat.KEY_BIT_RATE, bitrate)
        // -1 means no profile, so the AAC profile key is then left unset.
        if (profile != -1) setInteger(android.media.MediaFormat.KEY_AAC_PROFILE, profile)
    }
}
