/*
 * Starts the OTP service, then sends a code request only if starting raised no error; the callback
 * gets a session or the failure.
 */
package otp

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.otp.network.OtpHttpClient
import app.otp.network.dispatchedOnIo
import app.otp.network.sendOtp
import app.otp.network.startService
import callback.ResultCallbackKt
import com.cyrodex.fia.R
import crypto.OtpCipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.OtpSendRequest
import model.OtpSendResponse
import service.OtpService

/** Starts an OTP service and asks the server for a code; [callback] gets an OtpSession or the failure. */
class OtpRequester(private val activity: FragmentActivity) {
    fun requestOtp(phone: String, function: String, callback: OtpRequestCallback) {
        // The cipher key comes from resources; the same cipher is shared by the service and its
        // HTTP client.
        val cipher = OtpCipher(activity.getString(R.string.otp_key))
        val service = OtpService(cipher, OtpHttpClient(cipher))
        val context = activity.applicationContext
        activity.lifecycleScope.launch(block = dispatchedOnIo {
            // Holds the start error, if any; checked once startService returns.
            var failure: Exception? = null
            service.startService(object : ResultCallbackKt {
                override fun onSuccess(result: Any?) {}
                override fun onError(e: Exception) { failure = e }
            })
            val sink = SendOtpCallback { callback.onResult(if (it is OtpSendResponse) OtpSession(context, service, function, it) else it) }
            // A start error goes to the sink on the main thread and skips the send; otherwise
            // sendOtp reports to the sink itself.
            failure?.let { withContext(Dispatchers.Main) { sink.onResult(it) } } ?: service.sendOtp(OtpSendRequest(phone, function), sink)
        })
    }
}
