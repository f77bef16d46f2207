package service

import app.otp.network.OtpHttpClient
import crypto.OtpCipher

/** One OTP session's cipher and HTTP client; the calls are the suspend extensions in app.otp.network. */
class OtpService(val cipher: OtpCipher, val client: OtpHttpClient)
