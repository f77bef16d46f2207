package app.tasks

import android.media.Image

/** A camera image; closing it gives the image back. */
open class ImageProxy(@JvmField val image: Image?) : AutoCloseable {
    @JvmField var closed = false

    override fun close() {
        closed = true
        image?.close()
    }
}

/** Receives each camera frame. */
interface FrameListener {
    fun processFrame(frame: ImageProxy)
}

/** A capture session that is closed when its setup fails. */
open class CloseableSession {
    @JvmField var closed = false

    open fun close() {
        closed = true
    }
}
