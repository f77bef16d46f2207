package app.otp.network

import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import app.actions.ContextAction
import app.media.MediaDownloadTask

/** Call-state changes (API 31+) to the task's ContextAction. */
class TelephonyCallbackImpl(private val task: MediaDownloadTask) : TelephonyCallback(), TelephonyCallback.CallStateListener {
    override fun onCallStateChanged(state: Int) = (task.fourth as ContextAction).onCallState(state, null)
}

/** Call-state changes with the caller's number (before API 31) to the task's ContextAction. */
@Suppress("DEPRECATION")
class LegacyPhoneStateListener(private val task: MediaDownloadTask) : PhoneStateListener() {
    override fun onCallStateChanged(state: Int, phoneNumber: String?) =
        (task.fourth as ContextAction).onCallState(state, phoneNumber)
}
