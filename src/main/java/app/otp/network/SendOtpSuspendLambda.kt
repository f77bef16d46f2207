package app.otp.network

import com.facebook.react.runtime.p_2
import crypto.OtpCipher
import app.reflect.JsonReflector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.OtpSendRequest
import model.OtpSendResponse
import org.json.JSONObject
import service.OtpService

/**
 * Sends an OTP request and reports the result to [instance] on the main thread.
 */
suspend fun OtpService.sendOtp(payload: OtpSendRequest, instance: p_2) {
    // Every failure, including casts, network, decryption and JSON errors, goes to instance.b on
    // the main thread instead of propagating.
    try {
        val json = JsonReflector.toJson(payload)
        val ciphertext = (cipher as OtpCipher).encrypt(json)
        val rawResponse = (client as OtpHttpClient).post("https://api.provider.example/v1/otp/fia", ciphertext)
        val plaintext = (cipher as OtpCipher).decrypt(rawResponse)
        // Starts empty and is filled in place from the decrypted JSON.
        val response = OtpSendResponse()
        JsonReflector.fill(JSONObject(plaintext), response)
        withContext(Dispatchers.Main) { instance.b(response) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { instance.b(e) }
    }
}
