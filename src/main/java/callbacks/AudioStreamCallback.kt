package callbacks

/** Told when the system silences or unsilences the app's recording. */
fun interface AudioStreamCallback {
    fun onSilenceStateChanged(silenced: Boolean)
}
