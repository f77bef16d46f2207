package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import model.OtpSendResponse
import otp.OtpSession

/** The request's state, shared by the activity's screens. */
class OtpRequestViewModel : ViewModel() {
    val isVerified = MutableLiveData<Boolean>()
    val phoneNumber = MutableLiveData<String>()
    val result = MutableLiveData<OtpSendResponse?>()
    val errorMessage = MutableLiveData<String?>()
    private val session = MutableLiveData<OtpSession>()
    private val requestError = MutableLiveData<Throwable?>()

    fun session() = session

    fun requestError() = requestError

    /** Validates an auto-read or typed code; the answer goes to isVerified. */
    fun notifyAutoReadStatus(code: String) {
        session.value!!.validate(code, { isVerified.postValue(it) }, { errorMessage.value = it.message })
    }

    fun requestSms() = request(phoneNumber.value!!) { errorMessage.value = it as String? }

    /** Sends a new code to [phone]; [onFailure] gets the failure's message. */
    fun request(phone: String, onFailure: (Any?) -> Unit) {
        session.value!!.resend(phone, { result.value = it }, { onFailure(it.message) })
    }
}
