package app.camera2

/** Gives the capture configuration provider of a camera state. */
interface StateSource {
    fun getProvider(): CaptureConfigProvider
}

interface CaptureConfigProvider
