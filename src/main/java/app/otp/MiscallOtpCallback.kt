/*
 * Receives results for the miscall OTP screen, with type choosing the action. Depending on type,
 * it shows a cooldown dialog with the remaining-time text, finishes the activity with the
 * transaction id on success, stores a phone number, or shows an error message. Null results are
 * ignored by the dialog and finish branches.
 */
package app.otp

import android.app.Activity
import android.content.Intent
import app.dialog.DialogButtonListener
import com.cyrodex.fia.R
import com.cyrodex.fia.activities.otp.ui.miscall.MiscallOtpFragment

class MiscallOtpCallback : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val secondsLeft = value as String?
                if (secondsLeft != null) {
                    val builder = G1.a(fragment.requireContext())
                    val params = builder.b as j.d_2
                    params.d = fragment.getString(R.string.otp_cooldown_title)
                    params.f = secondsLeft
                    val buttonText = fragment.getString(R.string.otp_ok)
                    // The OK button is handled by DialogButtonListener type 1 for this fragment.
                    val listener = DialogButtonListener(fragment, 1)
                    params.k = buttonText
                    params.l = listener
                    builder.j()
                }
            }
            1 -> {
                val showButton = value as Boolean?
                if (showButton != null) {
                    // The progress dialog is dismissed for both true and false, but only true
                    // finishes the activity with RESULT_OK.
                    fragment.dialog?.dismiss()
                    if (showButton) {
                        // The !! throws if true arrives before otpViewModel has posted a result.
                        val transactionId = fragment.otpViewModel.result.value!!.transactionId
                        val activity = fragment.requireActivity()
                        val intent = Intent()
                        intent.putExtra("transactionId", transactionId)
                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    }
                }
            }
            2 -> {
                // This cast needs a non-null String; a null value throws.
                val phoneNumber = value as String
                fragment.viewModel.phoneNumber.value = phoneNumber
            }
            else -> {
                val message = value as String?
                val errorMessage = fragment.resendViewModel.errorMessage
                // A null message falls back to the generic request-failed string.
                errorMessage.value = message ?: fragment.getString(R.string.otp_request_failed)
            }
        }
    }

    val type: Int

    val fragment: MiscallOtpFragment

    constructor(fragment: MiscallOtpFragment, type: Int) {
        this.type = type
        this.fragment = fragment
    }
}
