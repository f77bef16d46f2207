/*
 * Converts between OkHttp and the app's network types. A response becomes a NetworkResponse that
 * keeps the OkHttp response, its lowercased multi-valued headers and its body as a streaming
 * source. A request becomes an OkHttp Request whose body is read fully into memory first.
 */
package app.network

import okhttp3.Headers
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

fun Response.convert(): NetworkResponse {
    // Header names are lowercased; values of repeated names are collected in order.
    val headerMap = LinkedHashMap<String, MutableList<String>>()
    for ((key, value) in headers) {
        headerMap.getOrPut(key.lowercase()) { ArrayList() }.add(value)
    }
    return NetworkResponse(
        code,
        sentRequestAtMillis,
        receivedResponseAtMillis,
        NetworkHeaders(headerMap.toMap()),
        body?.source()?.let(::NetworkBody),
        this
    )
}

suspend fun NetworkRequest.convert(): Request {
    return Request.Builder()
        .url(url)
        .method(
            method,
            body?.readByteString()
                ?.toRequestBody()
        )
        .headers(headers
            .map
            .entries
            .fold(Headers.Builder()) { builder, (key, values) ->
                values.forEach { value ->
                    builder.addUnsafeNonAscii(key, value)
                }
                builder
            }
            .build()
        )
        .build()
}
