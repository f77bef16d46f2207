package app.audiosettings

/** Audio input as it is recorded. */
class AudioInputSettings(val channelCount: Int, val sampleRate: Int)
