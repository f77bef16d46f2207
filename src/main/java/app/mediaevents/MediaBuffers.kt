package app.mediaevents

import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/** Media download events for JS, tagged with the message id; sent once a React context is set. */
object MediaBuffers {
    @JvmStatic
    var reactContext: ReactContext? = null

    @JvmStatic
    fun sendProgress(progress: Int, index: Int, messageId: String?) =
        emit("onMediaDownloadProgress", mapOf("progress" to progress, "index" to index, "messageId" to messageId))

    @JvmStatic
    fun sendError(message: String?, messageId: String?) =
        emit("onMediaDownloadError", mapOf("message" to message, "messageId" to messageId))

    private fun emit(event: String, data: Map<String, Any?>) {
        reactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(event, data)
    }
}
