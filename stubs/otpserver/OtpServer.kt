// Stand-in for the OTP server behind https://api.provider.example/v1/otp/fia (and /validate), listening on 127.0.0.1 only.
package otpserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import crypto.OtpCipher
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Speaks the app's protocol: AES-GCM sealed JSON both ways, a bearer token per installation.
 * A send request gets a random code, delivered over [channel] by [deliver] (channel, phone, and
 * the SMS text or the calling number); validate checks it once. Errors are sealed text, or plain
 * text when the request could not be opened.
 */
class OtpServer(
    private val cipher: OtpCipher,
    @Volatile var channel: String,
    private val deliver: (channel: String, phone: String, payload: String) -> Unit
) : AutoCloseable {
    /** The number the carrier's header enrichment tells for this device (null: not on mobile data). */
    @Volatile
    var enrichedNumber: String? = null
    private val random = SecureRandom()
    private val transactions = ConcurrentHashMap<String, Transaction>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    private class Transaction(val phone: String, val channel: String, val code: String, val token: String) {
        @Volatile var used = false
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/v1/otp/fia") { exchange -> exchange.use { respond(it) } }
        server.start()
    }

    private fun respond(exchange: HttpExchange) {
        val (status, body) = try {
            answer(exchange)
        } catch (e: Exception) {
            400 to "Bad request: ${e.message}".toByteArray()
        }
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun answer(exchange: HttpExchange): Pair<Int, ByteArray> {
        val json = JSONObject(cipher.decrypt(exchange.requestBody.readBytes()))
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        if (token.isNullOrEmpty()) return 401 to cipher.encrypt("Missing bearer token.")
        return when (exchange.requestURI.path) {
            "/v1/otp/fia" -> send(json.getString("phone"), json.getString("function"), token)
            "/v1/otp/fia/validate" -> validate(json.getString("transactionId"), json.getString("otp"), token)
            else -> 404 to cipher.encrypt("Not found.")
        }
    }

    private fun send(phone: String, function: String, token: String): Pair<Int, ByteArray> {
        if (function !in FUNCTIONS) return 422 to cipher.encrypt("Unknown function: $function")
        if (!phone.matches(Regex("\\+?\\d{6,15}"))) return 422 to cipher.encrypt("Invalid phone number: $phone")
        val channel = channel
        val digits = if (channel == "miscall") 4 else 6
        val code = (1..digits).map { random.nextInt(10) }.joinToString("")
        val id = UUID.randomUUID().toString()
        transactions[id] = Transaction(phone, channel, code, token)
        when (channel) {
            "sms" -> deliver(channel, phone, "Your FIA code is $code")
            "miscall" -> deliver(channel, phone, "+4420790" + code)
        }
        val answer = JSONObject().put("transactionId", id).put("channel", channel).put("digits", digits)
        return 200 to cipher.encrypt(answer.toString())
    }

    private fun validate(id: String, otp: String, token: String): Pair<Int, ByteArray> {
        val transaction = transactions[id] ?: return 404 to cipher.encrypt("Unknown transaction.")
        if (transaction.token != token) return 403 to cipher.encrypt("Transaction of another device.")
        val verified = !transaction.used && if (transaction.channel == "he") {
            enrichedNumber == transaction.phone
        } else {
            otp == transaction.code
        }
        if (verified) transaction.used = true
        return 200 to cipher.encrypt(JSONObject().put("verified", verified).toString())
    }

    override fun close() = server.stop(0)

    companion object {
        val FUNCTIONS = setOf("register", "login", "forget password", "transaction")
    }
}
