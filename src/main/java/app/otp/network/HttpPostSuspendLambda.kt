package app.otp.network

import app.device.DeviceInfoHelper
import java.io.IOException
import javax.crypto.AEADBadTagException
import kotlinx.coroutines.coroutineScope
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Posts the encrypted [payload] to [url] and returns the raw response bytes.
 * A non-2xx response is reported with its decrypted body, or the plain body if it cannot be decrypted.
 */
internal suspend fun OtpHttpClient.post(
    url: String,
    payload: ByteArray
): ByteArray = coroutineScope {
    val request = Request.Builder()
        .addHeader("Authorization", "Bearer ${DeviceInfoHelper.prefix}")
        .url(url)
        .post(payload.toRequestBody(OtpHttpClient.mediaType))
        .build()
    okHttpClient.newCall(request).execute().use { response ->
        val body = response.body ?: throw IOException("Unable to reach server.")
        // The stream is read once; the bytes serve both decryption and the plain-text fallback.
        val buffer: ByteArray = body.byteStream().readBytes()
        val json = String(buffer, Charsets.UTF_8)
        body.close()
        // Error bodies are decrypted first; a failed tag check reports the raw UTF-8 text instead.
        if (response.code !in 200..299)
            try {
                throw IOException(cipher.decrypt(buffer))
            } catch (e: AEADBadTagException) {
                throw IOException(json)
            }
        buffer
    }
}
