package app.sdk

/** The SDK's application id, set when the SDK is initialised. */
object SdkState {
    lateinit var appId: String

    @JvmStatic
    fun applicationId(): String = appId
}
