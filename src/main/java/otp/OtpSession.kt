package otp

import android.content.Context
import app.actions.ContextAction
import app.media.MediaDownloadTask
import app.otp.network.dispatchedOnIo
import app.otp.network.sendOtp
import app.otp.network.validateOtp
import callback.ResultCallbackKt
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import model.OtpSendRequest
import model.OtpSendResponse
import model.OtpValidateRequest
import model.OtpValidateResponse
import otpinput.OtpInput
import service.OtpService

/** One requested code: its transaction, the digit boxes' input and the channel's readers. */
class OtpSession(
    val context: Context,
    val service: OtpService,
    val function: String,
    var response: OtpSendResponse
) {
    /** The code as read or typed; a complete code goes to [onCode]. */
    val input = OtpInput(response.digits)
    var onCode: ((String) -> Unit)? = null
    private val scope = MainScope()

    init {
        input.observeForever { code ->
            if (code.length == input.digitCount && '*' !in code) onCode?.invoke(code)
        }
    }

    /** Missed-call channel: the caller's number ends with the code. */
    fun awaitAutoReadOtp(onRead: (String) -> Unit) {
        onCode = onRead
        val reader = MediaDownloadTask(context)
        (reader.fourth as ContextAction).listener = { number -> input.postValue(number.takeLast(input.digitCount)) }
    }

    /** Header-enrichment channel: the server checks the number that the carrier adds to the request. */
    fun requestOtp(onResult: (Boolean) -> Unit, onError: (Throwable) -> Unit) = validate("", onResult, onError)

    fun validate(code: String, onResult: (Boolean) -> Unit, onError: (Throwable) -> Unit) {
        val request = OtpValidateRequest(response.transactionId ?: "", code)
        scope.launch(block = dispatchedOnIo {
            service.validateOtp(request, object : ResultCallbackKt {
                override fun onSuccess(result: Any?) = onResult((result as OtpValidateResponse).verified)
                override fun onError(e: Exception) = onError(e)
            })
        })
    }

    /** Asks for a new code; the new transaction replaces this one. */
    fun resend(phone: String, onSent: (OtpSendResponse) -> Unit, onError: (Throwable) -> Unit) {
        scope.launch(block = dispatchedOnIo {
            service.sendOtp(OtpSendRequest(phone, function), SendOtpCallback {
                if (it is OtpSendResponse) { response = it; onSent(it) } else onError(it as Throwable)
            })
        })
    }

    companion object {
        /** The session of the running flow, for the screens' view models. */
        @JvmStatic
        var current: OtpSession? = null
    }
}
