package callback

/** Result of an OtpService call, delivered on the main thread. */
interface ResultCallbackKt {
    fun onSuccess(result: Any?)
    fun onError(e: Exception)
}
