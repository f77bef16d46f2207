package defaults

object AudioDefaults {
    /** Sample rates that audio hardware commonly supports. */
    @JvmField val VALUES = intArrayOf(8000, 11025, 16000, 22050, 44100, 48000)
}
