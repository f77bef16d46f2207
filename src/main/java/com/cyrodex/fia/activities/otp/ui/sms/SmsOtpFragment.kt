/*
 * Runs the screen where an SMS code is entered or read in. It has an OTP input bound to the SMS
 * view model's code, a line naming the requested phone, and a resend button. The SMS view model is
 * built by a factory that receives the activity's status view model, and all three view models are
 * scoped to the activity. A null status means the code was read: a success dialog shows, and two
 * seconds later the activity finishes with RESULT_OK and the transaction id. A non-null status
 * shows an error and finishes the activity.
 */
package com.cyrodex.fia.activities.otp.ui.sms

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.cyrodex.fia.R
import com.cyrodex.fia.activities.otp.ui.OtpInputLayout
import viewmodel.OtpRequestViewModel
import viewmodel.OtpSmsViewModel
import viewmodel.OtpStatusViewModel

class SmsOtpFragment : Fragment() {

    val statusViewModel: OtpStatusViewModel by viewModels(
            ownerProducer = { requireActivity() }
    )

    /**
     * The factory reads statusViewModel, so the status model is created first and that same
     * instance is passed into the SMS model.
     */
    val smsViewModel: OtpSmsViewModel by viewModels(
            ownerProducer = { requireActivity() },
            factoryProducer = {
                requireActivity().let {
                    statusViewModel.let { status ->
                        OtpSmsViewModel.provideFactory(
                                it.application,
                                status
                        )
                    }
                }
            }
    )

    val requestViewModel: OtpRequestViewModel by viewModels(
            ownerProducer = { requireActivity() }
    )

    lateinit var dialog: AlertDialog

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.otp_sms_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val input = view.findViewById<OtpInputLayout>(R.id.field_pin)
        val confirmation = view.findViewById<TextView>(R.id.confirmation_message)
        val resend = view.findViewById<Button>(R.id.resend)

        // The input is given the LiveData itself, and the observer below also pushes each new code
        // through update.
        input.setData(smsViewModel.otpCode())

        val phone = requestViewModel.phoneNumber.value
        // An unset phone shows as an empty string rather than the text "null".
        confirmation.text = getString(R.string.please_confirm_the_number, phone ?: "")

        resend.setOnClickListener {
            requestViewModel.requestSms()
        }

        // Every observer here is tied to the view lifecycle, so none outlives the fragment's view.
        smsViewModel.otpCode().observe(this.viewLifecycleOwner, input::update)
        // The requested phone is the one a resend asks for.
        requestViewModel.phoneNumber.observe(viewLifecycleOwner, smsViewModel.phoneNumber::setValue)

        // LiveData calls an observer only once a value has been set, so success must be posted
        // explicitly as null. Here null means the code was read, not that nothing happened.
        statusViewModel.smsStatus().observe(viewLifecycleOwner) { error ->
            if (error != null) {
                AlertDialog.Builder(requireContext())
                        .setTitle("Error has occurred")
                        .setMessage(error.message)
                        .setPositiveButton("OK") { dialog, _ ->
                            dialog.dismiss()
                            requireActivity().finish()
                        }
                        .setOnCancelListener {
                            requireActivity().finish()
                        }
                        .show()
            } else {
                // This local dialog shadows the dialog field, so the delayed block dismisses this
                // instance.
                val dialog = AlertDialog.Builder(requireContext())
                        .setTitle("SMS Success")
                        .setMessage("OTP is successfully read.")
                        .create()

                dialog.show()

                // Runs 2000 ms later, and does nothing once the fragment is no longer attached
                // (the user left, and the dialog went with the activity).
                Handler(Looper.getMainLooper())
                        .postDelayed({
                            if (!isAdded) return@postDelayed
                            dialog.dismiss()
                            // A null result still sends RESULT_OK, with a null transactionId
                            // extra.
                            val transaction = Intent().putExtra("transactionId", requestViewModel.result.value?.transactionId)
                            this.requireActivity().setResult(Activity.RESULT_OK, transaction)
                            this.requireActivity().finish()
                        }, 2000)
            }
        }

        // Unlike the other dialogs, this one has no button handler, so the activity stays open and
        // resend remains usable.
        // Resend errors from the click handler arrive in the status view model.
        statusViewModel.errorMessage.observe(viewLifecycleOwner, requestViewModel.errorMessage::setValue)
        // Null messages are ignored. Each non-null message opens a new dialog.
        requestViewModel.errorMessage.observe(this.viewLifecycleOwner) { error ->
            if (error != null) {
                AlertDialog.Builder(requireContext())
                        .setTitle("Request Failed")
                        .setMessage(error)
                        .show()
            }
        }
    }
}
