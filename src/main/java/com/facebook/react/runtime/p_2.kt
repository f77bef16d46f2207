package com.facebook.react.runtime

/** Result sink of OtpService.sendOtp: an OtpSendResponse, or the Exception that stopped it. */
class p_2(private val sink: (Any?) -> Unit) {
    fun b(value: Any?) = sink(value)
}
