package callback

import model.DeviceInfo

/** Receives the collected DeviceInfo on the main thread. */
fun interface CompletionCallback {
    fun onComplete(info: DeviceInfo)
}
