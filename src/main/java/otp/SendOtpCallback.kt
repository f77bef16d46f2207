package otp

/** Result sink of OtpService.sendOtp: an OtpSendResponse, or the Exception that stopped it. */
class SendOtpCallback(private val sink: (Any?) -> Unit) {
    fun onResult(value: Any?) = sink(value)
}
