package app.network

import okio.BufferedSource
import okio.ByteString

/** Header names with their values, in order. */
class NetworkHeaders(val map: Map<String, List<String>>)

/** A request body held in memory. */
class NetworkRequestBody(private val bytes: ByteString) {
    suspend fun readByteString(): ByteString = bytes
}

class NetworkRequest(
    val url: String,
    val method: String = "GET",
    val headers: NetworkHeaders = NetworkHeaders(emptyMap()),
    val body: NetworkRequestBody? = null,
)

/** A response body, readable while its response is open. */
class NetworkBody(val source: BufferedSource)

class NetworkResponse(
    val code: Int,
    val requestMillis: Long,
    val responseMillis: Long,
    val headers: NetworkHeaders,
    val body: NetworkBody?,
    val delegate: Any?,
)

interface NetworkClient {
    suspend fun <T> executeSuspend(request: NetworkRequest, onResponse: suspend (NetworkResponse) -> T): T
}
