package app.actions

import android.content.Context
import android.provider.CallLog
import android.telephony.TelephonyManager

/**
 * Kind 1: reacts to call-state changes. An incoming call's number goes to [listener]; where the
 * platform does not tell it, the number is read from the call log once the call has ended.
 */
class ContextAction(val kind: Int, val target: Any?, val context: Context) {
    var listener: ((String) -> Unit)? = null
    private var ringing = false

    fun onCallState(state: Int, number: String?) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            ringing = number.isNullOrEmpty()
            if (!ringing) listener?.invoke(number!!)
        } else if (state == TelephonyManager.CALL_STATE_IDLE && ringing) {
            ringing = false
            lastCallNumber()?.let { listener?.invoke(it) }
        }
    }

    private fun lastCallNumber(): String? = context.contentResolver.query(
        CallLog.Calls.CONTENT_URI, arrayOf(CallLog.Calls.NUMBER), null, null, CallLog.Calls.DATE + " DESC"
    )?.use { if (it.moveToFirst()) it.getString(0) else null }
}
