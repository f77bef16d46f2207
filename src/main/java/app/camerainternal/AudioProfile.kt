package app.camerainternal

/** A device encoder profile's audio part. */
class AudioProfile(val bitrate: Int, val channels: Int, val sampleRate: Int)
