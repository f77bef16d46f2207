/*
 * Shows the status text of a fragment-scoped HeOtpViewModel and drives OTP verification for the
 * activity. The request and status view models are scoped to the activity, so other fragments
 * share them. Once the view exists, it registers observers and starts data loading on a background
 * thread. It then asks the activity's session for an OTP, and the result goes into isVerified. A
 * true result finishes the activity with the transaction id, and a false one resumes the view
 * model.
 */
package com.cyrodex.fia.activities.otp.ui.he

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.cyrodex.fia.R
import heotp.HeOtpViewModel
import viewmodel.OtpRequestViewModel
import viewmodel.OtpStatusViewModel

class HeOtpFragment : Fragment() {
    private val viewModel by viewModels<HeOtpViewModel>()
    /**
     * ownerProducer ties this instance to the activity rather than the fragment.
     */
    private val otpViewModel by viewModels<OtpRequestViewModel>(ownerProducer = { requireActivity() })
    private val resendViewModel by viewModels<OtpStatusViewModel>(ownerProducer = { requireActivity() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_he_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvOtp = view.findViewById<TextView>(R.id.tv_otp)

        resendViewModel.resp().observe(viewLifecycleOwner, ::handleResendDelay)
        viewModel.isOtpGoodToGo.observe(viewLifecycleOwner, tvOtp::setText)
        otpViewModel.isVerified.observe(viewLifecycleOwner, ::handleVerified)

        // Both states share one observer, which reacts once each of them holds a value
        val heViewModel = viewModel
        val owner = viewLifecycleOwner
        val onStatesReady = { viewModel.resume() }
        // The argument is ignored and both values are checked again, so resume runs on every later
        // change once both are non-null.
        val stateObserver = { _: Any? ->
            if (heViewModel.primaryState.value != null && heViewModel.secondaryState.value != null) {
                onStatesReady()
            }
        }
        heViewModel.primaryState.observe(owner, stateObserver)
        heViewModel.secondaryState.observe(owner, stateObserver)

        // initializeData runs on a new thread, off the main thread.
        Thread { viewModel.initializeData() }.start()

        // The session must already be set when the OTP is requested
        val requestViewModel = otpViewModel
        val onOtpRequestFailed = { _: Throwable -> requireActivity().finish() }
        // The !! throws if the session LiveData holds no value yet.
        val session = requestViewModel.session().value!!
        // postValue can be called from any thread. A request failure finishes the activity.
        session.requestOtp({ requestViewModel.isVerified.postValue(it) }, { onOtpRequestFailed(it) })
    }

    private fun handleVerified(verified: Boolean) {
        if (verified) {
            // The extra is still added when no result is stored, and then it holds null.
            val transaction = Intent().putExtra("transactionId", otpViewModel.result.value?.transactionId)
            requireActivity().setResult(Activity.RESULT_OK, transaction)
            requireActivity().finish()
        } else {
            // A false result resumes the view model instead of closing the screen.
            viewModel.resume()
        }
    }

    private fun handleResendDelay(delay: String?) {

    }
}
