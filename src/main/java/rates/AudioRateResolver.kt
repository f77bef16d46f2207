package rates

import android.media.AudioFormat
import android.media.AudioRecord
import android.util.Range
import defaults.AudioDefaults

object AudioRateResolver {
    /** [target] when AudioRecord supports it, else the supported common rate in [range] nearest to it, else 44100. */
    @JvmStatic
    fun resolveSampleRate(range: Range<Int>, channelCount: Int, format: Int, target: Int): Int {
        val mask = if (channelCount == 1) AudioFormat.CHANNEL_IN_MONO else AudioFormat.CHANNEL_IN_STEREO
        fun supported(rate: Int) = AudioRecord.getMinBufferSize(rate, mask, format) > 0
        if (supported(target)) return target
        return AudioDefaults.VALUES.filter { range.contains(it) }.sortedBy { Math.abs(it - target) }
            .firstOrNull(::supported) ?: 44100
    }
}
