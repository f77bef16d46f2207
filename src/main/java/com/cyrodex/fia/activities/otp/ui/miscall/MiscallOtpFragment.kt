/*
 * Miscall OTP screen that fills an OtpInputLayout from the OtpSmsViewModel's input and tracks
 * verification through activity-scoped request and status view models. onViewCreated binds the
 * layout to the input LiveData and shows the stored phone number in the description. It also
 * registers MiscallOtpCallback observers with codes 0, 1 and 2 for the resend error, verification
 * and phone number. A session must already exist; at the end it is asked to wait for an auto-read
 * OTP, and the status goes back to the request view model.
 */
package com.cyrodex.fia.activities.otp.ui.miscall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.cyrodex.fia.R
import com.cyrodex.fia.activities.otp.ui.OtpInputLayout
import app.otp.MiscallOtpCallback
import androidx.appcompat.app.AlertDialog
import viewmodel.OtpRequestViewModel
import viewmodel.OtpSmsViewModel
import viewmodel.OtpStatusViewModel

class MiscallOtpFragment : Fragment() {
    var dialog: AlertDialog? = null
    val otpViewModel by viewModels<OtpRequestViewModel>(ownerProducer = { requireActivity() })
    /**
     * AndroidViewModelFactory builds it with the application. Because there is no ownerProducer,
     * it stays scoped to this fragment.
     */
    val viewModel by viewModels<OtpSmsViewModel>(
        factoryProducer = { ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application) }
    )
    val resendViewModel by viewModels<OtpStatusViewModel>(ownerProducer = { requireActivity() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_miscall_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val inputLayout = view.findViewById<OtpInputLayout>(R.id.input_layout)
        val txtShowMobile = view.findViewById<TextView>(R.id.txt_show_mobile)
        val btnWaContinueReal = view.findViewById<Button>(R.id.btn_wa_continue)

        // This call has to come before the update observer below, since update writes into the
        // boxes that setData creates.
        inputLayout.setData(viewModel.otpInput())

        // Falls back to an empty string when no number is stored.
        val phoneNumber = otpViewModel.phoneNumber.value ?: ""
        // Fails early when no session is available
        otpViewModel.session().value!!
        // The second format argument is always 0 here.
        txtShowMobile.text = getString(
            R.string.enter_otp_miscall_desc,
            phoneNumber,
            0
        )

        btnWaContinueReal.setOnClickListener {
            // The == true check treats a null value the same as not verified, so the button does
            // nothing then.
            if (otpViewModel.isVerified.value == true) {
                requireActivity().finish()
            }
        }

        viewModel.otpInput().observe(viewLifecycleOwner, inputLayout::update)
        resendViewModel.resp().observe(viewLifecycleOwner, ::handleCooldown)
        otpViewModel.isVerified.observe(viewLifecycleOwner, MiscallOtpCallback(this, 1))
        // The requested phone is the one a resend asks for.
        otpViewModel.phoneNumber.observe(viewLifecycleOwner, MiscallOtpCallback(this, 2))
        // A failed resend closes the progress dialog and shows why.
        resendViewModel.errorMessage.observe(viewLifecycleOwner) { dialog?.dismiss(); MiscallOtpCallback(this, 0)(it) }
        // The session is read again here, and each auto-read status is passed to
        // notifyAutoReadStatus.
        otpViewModel.session().value!!.awaitAutoReadOtp { otpViewModel.notifyAutoReadStatus(it) }
    }

    private fun handleStatus(verified: Boolean) {
        if (verified) {
            requireActivity().finish()
        }
    }

    private fun handleCooldown(cooldown: String?) {
    }
}
