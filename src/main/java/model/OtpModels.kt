package model

// Wire objects of the OTP server; JsonReflector reads and writes only the fields declared here.

class OtpSendRequest(val phone: String, val function: String)

/** channel is "sms", "miscall" or "he"; digits is the code length. */
class OtpSendResponse {
    var transactionId: String? = null
    var channel: String? = null
    var digits: Int = 0
}

class OtpValidateRequest(val transactionId: String, val otp: String)

class OtpValidateResponse {
    var verified: Boolean = false
}
