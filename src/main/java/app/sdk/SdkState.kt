package app.sdk

/** The SDK's application id, set from the manifest when the app starts (MainApplication). */
object SdkState {
    lateinit var appId: String

    @JvmStatic
    fun applicationId(): String = appId
}
