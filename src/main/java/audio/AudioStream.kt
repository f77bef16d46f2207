/*
 * Keeps audio source and stream state, and forwards system recording-configuration changes about
 * this stream's AudioRecord to its callback as silence-state updates.
 */
package audio

import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioRecordingConfiguration
import app.camera.ObserverPair
import callbacks.AudioStreamCallback
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** An audio source. States: 1 CONFIGURED, 2 STARTED, 3 RELEASED. */
class AudioRecordingRegistry {
    @JvmField var state = 1
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var callback: ObserverPair? = null
}

/** A stream over an AudioRecord. */
class AudioStreamImpl(@JvmField val audioRecord: AudioRecord) {
    @JvmField val started = AtomicBoolean(false)
    @JvmField val released = AtomicBoolean(false)
    @JvmField var streamCallback: AudioStreamCallback? = null
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var recordingCallback: RecordingCallback? = null

    /**
     * Throws IllegalStateException once released has been set to true.
     */
    fun ensureOpen() {
        if (released.get()) throw IllegalStateException("AudioStream has been released.")
    }
}

/** Reports to the stream's callback whether the system silenced its recording. */
class RecordingCallback(private val stream: AudioStreamImpl) : AudioManager.AudioRecordingCallback() {
    override fun onRecordingConfigChanged(configs: List<AudioRecordingConfiguration>) {
        // Only the configuration whose client session id matches this stream's AudioRecord counts;
        // if none matches, the change is ignored.
        val mine = configs.firstOrNull { it.clientAudioSessionId == stream.audioRecord.audioSessionId } ?: return
        val callback = stream.streamCallback ?: return
        // With no executor set, the silence change is dropped; otherwise the callback runs on that
        // executor, not on the caller's thread.
        stream.callbackExecutor?.execute { callback.onSilenceStateChanged(mine.isClientSilenced) }
    }
}
