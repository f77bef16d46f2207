package app.otp.network

import app.device.DeviceInfoHelper
import crypto.OtpCipher
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

/**
 * HTTP client of the OTP server. The system property "fia.otp.server" (e.g. http://127.0.0.1:8080)
 * routes every request to that server; the request URLs themselves stay as written.
 */
class OtpHttpClient(val cipher: OtpCipher) {
    lateinit var okHttpClient: OkHttpClient

    fun initialize() {
        // The bearer token identifies this installation to the server.
        if (DeviceInfoHelper.prefix.isEmpty()) DeviceInfoHelper.prefix = UUID.randomUUID().toString()
        val builder = OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS)
        System.getProperty("fia.otp.server")?.toHttpUrl()?.let { server ->
            builder.addInterceptor { chain ->
                val url = chain.request().url.newBuilder()
                    .scheme(server.scheme).host(server.host).port(server.port).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }
        }
        okHttpClient = builder.build()
    }

    companion object {
        val mediaType: MediaType? = "application/octet-stream".toMediaType()
    }
}
