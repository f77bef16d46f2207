package app.transport.callback

/** Told whether an event was scheduled: null, or why not. */
fun interface TransportCallback {
    fun onComplete(error: Exception?)
}
