package app.camera2

import app.tasks.ImageFrame
import camera.StillCaptureRequest
import java.net.URL

/** Gives the capture configuration provider of a camera state. */
interface StateSource {
    fun getProvider(): CaptureConfigProvider
}

interface CaptureConfigProvider

fun interface CaptureSubmitter {
    fun submit(request: StillCaptureRequest)
}

fun interface FrameCallback {
    fun dispatchResult(source: FrameSource)
}

fun interface FrameSource {
    fun acquire(): ImageFrame?
}

/** An upload response: status code, redirect target, and the wait before the next request. */
class HttpResponse(@JvmField val code: Int, @JvmField val redirect: URL?, @JvmField val nextRequestMillis: Long)
