package app.otp.network

import crypto.OtpCipher
import app.reflect.JsonReflector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.OtpSendRequest
import model.OtpSendResponse
import otp.SendOtpCallback
import org.json.JSONObject
import service.OtpService

/**
 * Sends an OTP request and reports the result to [callback] on the main thread.
 */
suspend fun OtpService.sendOtp(payload: OtpSendRequest, callback: SendOtpCallback) {
    // Every failure, including casts, network, decryption and JSON errors, goes to callback.onResult on
    // the main thread instead of propagating.
    try {
        val json = JsonReflector.toJson(payload)
        val ciphertext = (cipher as OtpCipher).encrypt(json)
        val rawResponse = (client as OtpHttpClient).post("https://api.provider.example/v1/otp/fia", ciphertext)
        val plaintext = (cipher as OtpCipher).decrypt(rawResponse)
        // Starts empty and is filled in place from the decrypted JSON.
        val response = OtpSendResponse()
        JsonReflector.fill(JSONObject(plaintext), response)
        withContext(Dispatchers.Main) { callback.onResult(response) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { callback.onResult(e) }
    }
}
