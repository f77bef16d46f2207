package otp

import viewmodel.OtpRequestViewModel

/** Result of the start screen's OTP request: a session moves on to its screen, a failure is shown. */
class OtpRequestCallback(private val onRequested: () -> Unit, private val viewModel: OtpRequestViewModel, private val phone: String) {
    fun onResult(value: Any?) {
        if (value is OtpSession) {
            OtpSession.current = value
            viewModel.phoneNumber.value = phone
            viewModel.result.value = value.response
            viewModel.session().value = value
            onRequested()
        } else {
            viewModel.requestError().value = value as Throwable
        }
    }
}
