package app.recording

import android.util.Range

/** Requested audio: the bitrate range an encoder config must keep to. */
class AudioSpecification(val bitrateRange: Range<Int>)
