/*
 * Registers and unregisters an AudioRecord's recording callback through the API 29 platform
 * methods.
 */
package compat

import android.media.AudioRecord
import android.media.AudioManager
import java.util.concurrent.Executor

object RecordingApi29 {
    /**
     * A null executor or callback throws NullPointerException at the !! checks.
     */
    @JvmStatic
    fun registerCallback(record: AudioRecord, executor: Executor?, callback: AudioManager.AudioRecordingCallback?) =
        record.registerAudioRecordingCallback(executor!!, callback!!)

    @JvmStatic
    fun unregisterCallback(record: AudioRecord, callback: AudioManager.AudioRecordingCallback) =
        record.unregisterAudioRecordingCallback(callback)
}
