package audio

import android.util.Range

/** Requested audio settings; -1 and [UNSPECIFIED_RANGE] mean "use the default". */
class AudioConfigHolder(
    @JvmField val source: Int,
    @JvmField val format: Int,
    @JvmField val channelCount: Int,
    @JvmField val sampleRates: Range<Int>
) {
    companion object {
        @JvmField val UNSPECIFIED_RANGE: Range<Int> = Range(0, 0)
    }
}
