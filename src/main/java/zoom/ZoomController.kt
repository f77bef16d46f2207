/*
 * Pairs a SerialExecutor with the latest ZoomState, which stays null until it is set.
 */
package zoom

import app.nativebridge.SerialExecutor
import zoomstate.ZoomState

class ZoomController(@JvmField val executor: SerialExecutor) {
    @JvmField var zoomState: ZoomState? = null
}
