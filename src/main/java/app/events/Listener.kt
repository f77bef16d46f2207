package app.events

/** Told how a submitted job ended: its result, or the exception that stopped it. */
fun interface Listener {
    fun onComplete(result: Any?, error: Exception?)
}
