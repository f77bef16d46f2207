package video

import java.io.File

/** A recording's output: a file. */
class FileOutputTarget(file: File) {
    @JvmField val config = Config(file)

    class Config(@JvmField val file: File)
}

class Recording {
    @JvmField var closed = false
}

/** A video recorder session: finishRecording closes the active recording with a final code. */
class VideoRecorderSession {
    @JvmField var activeRecording: Recording? = null
    @JvmField var videoOutput: Any? = null
    @JvmField var errorCode = 0
    @JvmField var errorCause: Throwable? = null
    @JvmField var finalCode = -1
    @JvmField var finalCause: Throwable? = null

    fun finishRecording(code: Int, cause: Throwable?) {
        activeRecording?.closed = true
        finalCode = code
        finalCause = cause
    }
}
