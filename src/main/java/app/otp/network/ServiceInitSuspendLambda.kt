package app.otp.network

import callback.ResultCallbackKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import service.OtpService

/**
 * Initializes the HTTP client and reports the result to [callback] on the main thread.
 */
suspend fun OtpService.startService(callback: ResultCallbackKt) {
    try {
        (client as OtpHttpClient).initialize()
        // Success carries no value; null is passed once initialization returns without throwing.
        withContext(Dispatchers.Main) { callback.onSuccess(null) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { callback.onError(e) }
    }
}
