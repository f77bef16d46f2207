/*
 * Runs a NetworkRequest on OkHttp's asynchronous call API from a coroutine. executeSuspend
 * converts the request, enqueues the call and suspends until the callback resumes it with a
 * Response or an IOException. It then passes the converted response to onResponse inside use, so
 * the OkHttp response is closed after onResponse returns or throws. Cancelling the coroutine
 * cancels the call.
 */
package app.network

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

@JvmInline
value class CallFactoryNetworkClient(private val callFactory: OkHttpClient) :
    NetworkClient {

    override suspend fun <T> executeSuspend(
        request: NetworkRequest,
        onResponse: suspend (NetworkResponse) -> T
    ): T {
        val okhttpRequest = request.convert()
        val call = callFactory.newCall(okhttpRequest)
        val response = suspendCancellableCoroutine<Response> { continuation ->
            // Resumes the coroutine with the call's outcome and cancels the call when the coroutine is cancelled.
            val callback = object : Callback, (Throwable?) -> Unit {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // A response that arrives after cancellation is closed instead of dropped.
                    continuation.resume(response) { response.close() }
                }

                override fun invoke(cause: Throwable?) {
                    call.cancel()
                }
            }
            call.enqueue(callback)
            // The handler is registered after enqueue; if the coroutine is already cancelled, it
            // runs at once and cancels the call that was just enqueued.
            continuation.invokeOnCancellation(callback)
        }
        // NetworkBody wraps the live response source, so onResponse must read the body before
        // returning, because use closes it right after.
        return response.use {
            onResponse(response.convert())
        }
    }

}
