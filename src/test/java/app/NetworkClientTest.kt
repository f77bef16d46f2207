/*
 * Tests CallFactoryNetworkClient against a MockWebServer bound to loopback on a free port. One
 * shared OkHttpClient is used so the tests can read its dispatcher after cancelling a call. The
 * first test sends a POST with a body and a multi-valued header, and reads the converted response
 * inside the executeSuspend block. The second checks two things: a coroutine timeout stops the
 * in-flight OkHttp call, and a refused connection surfaces as an IOException. JUnit makes a new
 * instance per test, so each test starts its own server, and the After method shuts it down.
 */
package app

import app.network.CallFactoryNetworkClient
import app.network.NetworkHeaders
import app.network.NetworkRequest
import app.network.NetworkRequestBody
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.TimeUnit

class NetworkClientTest {
    /**
     * Port 0 lets the OS choose a free port, and server.url builds request URLs against whichever
     * port was chosen.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    /**
     * Kept apart from the client so the second test can poll okHttp.dispatcher for running calls
     * after cancellation.
     */
    private val okHttp = OkHttpClient()
    private val client = CallFactoryNetworkClient(okHttp)

    @After
    fun stop() = server.shutdown()

    @Test
    fun executesTheRequestAndConvertsTheResponse() = runBlocking {
        // Two header names that differ only in case; the assertion below expects both values, in
        // order, under the lower-case key "x-tag".
        server.enqueue(MockResponse().setResponseCode(201).addHeader("X-Tag", "a").addHeader("x-tag", "b").setBody("pong"))
        val request = NetworkRequest(
            server.url("/p").toString(), "POST",
            NetworkHeaders(mapOf("X-Multi" to listOf("1", "é"))), NetworkRequestBody("ping".encodeUtf8())
        )
        // The conversion lambda gets the client's converted response and reads the body there, so
        // only plain values leave executeSuspend.
        val (code, tags, body) = client.executeSuspend(request) { r ->
            Triple(r.code, r.headers.map["x-tag"], r.body!!.source.readUtf8())
        }
        assertEquals(201, code)
        assertEquals(listOf("a", "b"), tags)
        assertEquals("pong", body)
        val sent = server.takeRequest()
        assertEquals("ping", sent.body.readUtf8())
        // A list value must arrive as repeated headers in the same order, with the non-ASCII value
        // unchanged.
        assertEquals(listOf("1", "é"), sent.headers.values("X-Multi"))
    }

    @Test
    fun failuresAndCancellationReachTheCall() = runBlocking {
        // The 2-second header delay outlasts the 300 ms timeout below, so the call is still in
        // flight when the coroutine is cancelled.
        server.enqueue(MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS))
        assertNull(withTimeoutOrNull(300) { client.executeSuspend(NetworkRequest(server.url("/").toString())) { it.code } })
        val deadline = System.currentTimeMillis() + 1500
        // The dispatcher drops the call after cancellation, not at once, so this polls every 20 ms
        // for up to 1.5 s before asserting that no calls remain.
        while (okHttp.dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(0, okHttp.dispatcher.runningCallsCount())

        // Binds a server socket only to get a free port and closes it at once, leaving a port
        // where nothing listens so the connection is refused.
        val closed = java.net.ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val refused = runCatching { client.executeSuspend(NetworkRequest("http://127.0.0.1:$closed/")) { it.code } }
        assertTrue(refused.exceptionOrNull() is IOException)
    }
}
