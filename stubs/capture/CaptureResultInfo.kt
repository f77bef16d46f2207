// Stand-in for CameraX internals: CameraCaptureResult, its TagBundle and CameraCaptureMetaData states.
package capture

import android.hardware.camera2.CaptureResult

interface CaptureResultInfo {
    fun getTags(): CaptureTags
    fun getTimestamp(): Long
    fun getFocusState(): FocusState
    fun getExposureState(): ExposureState
    fun getWhiteBalanceState(): WhiteBalanceState
    fun getCaptureResult(): CaptureResult?
}

interface ModeSource {
    fun getMode(): Int
}

class CaptureTags private constructor() {
    companion object {
        @JvmField
        val EMPTY = CaptureTags()
    }
}

/**
 * Only UNKNOWN here; CameraX's focus state also has scanning and focused values.
 */
enum class FocusState { UNKNOWN }

enum class ExposureState { UNKNOWN }

enum class WhiteBalanceState { UNKNOWN }
