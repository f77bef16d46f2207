package media

/**
 * Merged builder; [kind] tells its role. Kind 14 builds [AudioSettings] (primary = audio source,
 * secondary = sample rate, tertiary = channel count, target = audio format); kind 6 holds a pager in [target].
 */
class AudioFormatBuilder(@JvmField val kind: Int) {
    @JvmField var primary = -1
    @JvmField var secondary = -1
    @JvmField var tertiary = -1
    @JvmField var target: Any? = null

    fun build(): Any {
        val missing = listOf("audioSource" to primary, "sampleRate" to secondary, "channelCount" to tertiary,
            "audioFormat" to (target as? Int ?: -1)).filter { it.second == -1 }.map { it.first }
        if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:" + missing.joinToString(" ", " "))
        return AudioSettings(primary, secondary, tertiary, target as Int)
    }
}

data class AudioSettings(val audioSource: Int, val sampleRate: Int, val channelCount: Int, val audioFormat: Int)
