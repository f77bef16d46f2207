package otpinput

import androidx.lifecycle.MutableLiveData

/** A code of [digitCount] characters; '*' marks a box that is still empty. */
class OtpInput(val digitCount: Int) : MutableLiveData<String>()
