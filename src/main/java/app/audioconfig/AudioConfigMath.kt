package app.audioconfig

import android.util.Range

object AudioConfigMath {
    /** The profile's bitrate scaled by the channel and sample-rate ratios, clamped to [range]. */
    @JvmStatic
    fun scaleAndClampBitrate(
        baseBitrate: Int, channels: Int, baseChannels: Int, sampleRate: Int, baseSampleRate: Int, range: Range<Int>
    ): Int {
        val scaled = baseBitrate.toDouble() * channels / baseChannels * sampleRate / baseSampleRate
        return range.clamp(scaled.toInt())
    }
}
