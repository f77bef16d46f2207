/*
 * Turns the request into JSON, encrypts it, posts it, then decrypts the reply and fills a new
 * response object by reflection.
 */
package app.otp.network

import callback.ResultCallbackKt
import crypto.OtpCipher
import app.reflect.JsonReflector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.OtpValidateRequest
import model.OtpValidateResponse
import org.json.JSONObject
import service.OtpService

/**
 * Validates an OTP and reports the result to [callback] on the main thread.
 */
suspend fun OtpService.validateOtp(validateRequest: OtpValidateRequest, callback: ResultCallbackKt) {
    // Any exception, including a failed cast, a non-2xx status or bad JSON, goes to onError
    // instead of propagating.
    try {
        val json = JsonReflector.toJson(validateRequest)
        val ciphertext = (cipher as OtpCipher).encrypt(json)
        val rawResponse = (client as OtpHttpClient).post("https://api.provider.example/v1/otp/fia/validate", ciphertext)
        // The same cipher that encrypted the request decrypts the reply.
        val plaintext = (cipher as OtpCipher).decrypt(rawResponse)
        val response = OtpValidateResponse()
        JsonReflector.fill(JSONObject(plaintext), response)
        withContext(Dispatchers.Main) { callback.onSuccess(response) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { callback.onError(e) }
    }
}
