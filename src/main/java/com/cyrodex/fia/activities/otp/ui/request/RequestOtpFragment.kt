/*
 * Starts an OTP request as soon as the view exists, then moves the user to the screen that reads
 * the code. The phone and function come from the host activity's intent. Both view models are
 * scoped to the activity, so the screen reached next sees the same request result and phone.
 * Errors from the request view model, and any value posted to the SMS status, open a dialog that
 * closes the activity. The callback is built from onRequested, the view model and the phone.
 */
package com.cyrodex.fia.activities.otp.ui.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import otp.OtpRequestCallback
import com.cyrodex.fia.R
import otp.OtpRequester
import viewmodel.OtpRequestViewModel
import viewmodel.OtpStatusViewModel

class RequestOtpFragment : Fragment() {

    /**
     * Activity-scoped, so SmsOtpFragment gets this same instance and reads its phone number,
     * result and error message.
     */
    private val requestViewModel: OtpRequestViewModel by viewModels(
            ownerProducer = { requireActivity() }
    )

    private val smsViewModel: OtpStatusViewModel by viewModels(
            ownerProducer = { requireActivity() }
    )

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.otp_request_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val data = requireActivity().intent
        // Both extras are required. A missing one throws a NullPointerException here, before any
        // observer is registered and outside the try below.
        val phone = data.getStringExtra("phone")!!
        val function = data.getStringExtra("function")!!

        requestViewModel.requestError().observe(viewLifecycleOwner) { error ->
            if (error != null) {
                // Pressing OK and cancelling both finish the activity, so this dialog cannot be
                // closed without leaving the flow.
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
            }
        }

        // Any non-null status is taken to mean SMS is unavailable, whatever it holds; the status
        // itself is never shown.
        smsViewModel.smsStatus().observe(viewLifecycleOwner) { status ->
            if (status != null) {
                AlertDialog.Builder(requireActivity())
                        .setTitle("SMS OTP")
                        .setMessage("Your device does not support SMS by this sdk, please use whatsapp")
                        .setNeutralButton("OK") { dialog, _ ->
                            dialog.dismiss()
                            requireActivity().finish()
                        }
                        .setOnCancelListener {
                            requireActivity().finish()
                        }
                        .show()
            }
        }

        // Captured once so that onRequested and the callback share the same view model and
        // activity.
        val viewModel = requestViewModel
        val activity = requireActivity()
        // The server's answer names the channel, and so the screen that reads the code.
        val onRequested = {
            findNavController().navigate(when (viewModel.result.value?.channel) {
                "miscall" -> R.id.action_request_to_miscall
                "he" -> R.id.action_request_to_he
                else -> R.id.action_request_to_sms
            })
        }
        try {
            // onRequested reads viewModel.result only when it runs. A null result, or any channel
            // other than "miscall" or "he", takes the SMS route.
            val callback = OtpRequestCallback(onRequested, viewModel, phone)
            // Only the known functions trigger an OTP request
            when (function) {
                "register" -> {
                    // The function string is passed on unchanged as the request type.
                    OtpRequester(activity).requestOtp(phone, "register", callback)
                    return
                }
                "login" -> {
                    OtpRequester(activity).requestOtp(phone, "login", callback)
                    return
                }
                "forget password" -> {
                    OtpRequester(activity).requestOtp(phone, "forget password", callback)
                    return
                }
                "transaction" -> {
                    OtpRequester(activity).requestOtp(phone, "transaction", callback)
                    return
                }
                else -> {
                }
            }
        } catch (e: Throwable) {
            if (e.message == null) {
                e.toString()
            }
            // Shown like a failed request: the error dialog ends the flow.
            viewModel.requestError().value = e
        }
    }
}
