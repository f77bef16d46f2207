package heotp

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/** Header-enrichment screen state: the data network and the SIM's operator the check runs over. */
class HeOtpViewModel(application: Application) : AndroidViewModel(application) {
    val isOtpGoodToGo = MutableLiveData<String>()
    val primaryState = MutableLiveData<String>()
    val secondaryState = MutableLiveData<String>()

    /** Reads the network and SIM state; runs off the main thread. */
    fun initializeData() {
        val app = getApplication<Application>()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val telephony = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        @Suppress("DEPRECATION")
        primaryState.postValue(connectivity.activeNetworkInfo?.typeName ?: "no network")
        secondaryState.postValue(telephony.networkOperatorName.ifEmpty { "no operator" })
    }

    /** Shows the state that the check continues with, once both parts of it are known. */
    fun resume() {
        val network = primaryState.value ?: return
        val operator = secondaryState.value ?: return
        isOtpGoodToGo.value = "Verifying your number over $network ($operator)…"
    }
}
