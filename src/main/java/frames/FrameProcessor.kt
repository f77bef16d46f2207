package frames

import com.mrousavy.camera.frameprocessors.Frame

/** The frame processor that the JavaScript side installs; it runs on each camera frame. */
fun interface FrameProcessor {
    fun process(frame: Frame)
}
