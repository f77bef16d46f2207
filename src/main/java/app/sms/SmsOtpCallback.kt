package app.sms

import com.cyrodex.fia.R
import com.cyrodex.fia.activities.otp.ui.sms.SmsOtpFragment

/** Failure of the SMS screen's resend (kind 2): closes the progress dialog and shows the message. */
class SmsOtpCallback(val fragment: SmsOtpFragment, val type: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        fragment.dialog.dismiss()
        fragment.statusViewModel.errorMessage.value = value as String? ?: fragment.getString(R.string.otp_request_failed)
    }
}
