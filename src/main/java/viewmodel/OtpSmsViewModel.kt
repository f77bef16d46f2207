/*
 * Reads one-time codes from incoming SMS and validates them when it is built with a status view
 * model; without one it only exposes the current session's digit input. The receiver writes a
 * matched code into session.input, and the onCode callback installed in init validates the codes
 * the session hands it. Registration in init and unregistration in onCleared both depend on status
 * being non-null, so the receiver is held for exactly the life of the view model. The one-argument
 * constructor that Java sees leaves status null.
 */
package viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Telephony
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import otp.OtpSession
import otpinput.OtpInput

/**
 * The code's digit boxes. With a status view model it reads the code from incoming SMS, checks it
 * with the server and reports to status.smsStatus (null = verified).
 */
class OtpSmsViewModel @JvmOverloads constructor(
    application: Application,
    private val status: OtpStatusViewModel? = null
) : AndroidViewModel(application) {
    val phoneNumber = MutableLiveData<String>()
    /**
     * Captured once at construction, so OtpSession.current must already be set, or the !! throws.
     */
    private val session = OtpSession.current!!

    private val smsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Joins the bodies of every message part in the intent, so a code split across parts
            // is matched as one string.
            val text = Telephony.Sms.Intents.getMessagesFromIntent(intent).joinToString("") { it.messageBody }
            // Only a digit run of exactly digitCount length between word boundaries matches: with
            // 6, "code 123456." yields 123456, while "1234567" yields nothing. Only the first
            // match is written; with no match the input is left unchanged.
            Regex("\\b\\d{${session.input.digitCount}}\\b").find(text)?.let { session.input.value = it.value }
        }
    }

    init {
        if (status != null) {
            // Validation true sets smsStatus to null and false sets it to an
            // IllegalArgumentException; a failure is stored as its own throwable.
            session.onCode = { code ->
                session.validate(code, { ok ->
                    status.smsStatus().value = if (ok) null else IllegalArgumentException("The code is not valid.")
                }, { status.smsStatus().value = it })
            }
            val filter = IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            // The SMS broadcast comes from the system.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) application.registerReceiver(smsReceiver, filter, Context.RECEIVER_EXPORTED)
            else application.registerReceiver(smsReceiver, filter)
        }
    }

    /**
     * otpCode and otpInput return the same session input object.
     */
    fun otpCode(): OtpInput = session.input

    fun otpInput(): OtpInput = session.input

    override fun onCleared() {
        if (status != null) getApplication<Application>().unregisterReceiver(smsReceiver)
    }

    companion object {
        /**
         * Ignores modelClass and always builds this class with status, so the unchecked cast holds
         * only when OtpSmsViewModel is requested.
         */
        fun provideFactory(application: Application, status: OtpStatusViewModel) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = OtpSmsViewModel(application, status) as T
        }
    }
}
