/*
 * Supplies a value for the miscall OTP screen on demand. Type 0 returns the fragment's activity.
 * Any other type requires an existing OTP result, throwing IllegalStateException when there is
 * none, then returns a new OtpViewModelFactory(0).
 */
package app.otp

import app.viewmodel.OtpViewModelFactory
import com.cyrodex.fia.activities.otp.ui.miscall.MiscallOtpFragment

class MiscallOtpProvider : () -> Any {

    override fun invoke(): Any {
        return when (type) {
            0 -> fragment.requireActivity()
            else -> {
                checkNotNull(fragment.otpViewModel.result.value)
                OtpViewModelFactory(0)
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
