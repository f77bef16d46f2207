package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** SMS and resend status shared by the screens. */
class OtpStatusViewModel : ViewModel() {
    private val resp = MutableLiveData<String?>()
    // Unset until the SMS code is checked: null then means success, a Throwable the failure.
    private val smsStatus = MutableLiveData<Throwable?>()
    val errorMessage = MutableLiveData<String?>()

    /** Cooldown text before another code may be requested. */
    fun resp() = resp

    fun smsStatus() = smsStatus
}
