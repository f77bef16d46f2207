/*
 * Exercises SessionsCallback, whose constructor and int selector decide what it does. It can
 * resolve a future from a camera or coroutine source, maintain an event store, upload a gzip JSON
 * batch over HTTP, chain async camera steps, queue frames, forward calls to UI and HTTP objects,
 * or log a key=value record. eventStore seeds a SQLite store with a fixed clock and given events,
 * so the upkeep test can check counts, schedules and timestamps. A mock web server answers the
 * uploads in order.
 */
package com.google.firebase.sessions

import android.content.Context
import android.view.*
import androidx.concurrent.futures.k
import app.camera2.HttpResponse
import app.nativebridge.SerialExecutor
import app.support.MultiStateHolder
import app.tasks.ImageFrame
import backend.TransportConfig
import batching.Batch
import callbacks.ResultConsumer
import camera.*
import cct.EventPayload
import com.facebook.react.bridge.UIManager
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.google.firebase.encoders.*
import com.swmansion.rnscreens.*
import context.TransportContext
import coroutines.DeferredBuilder
import futures.FailedFuture
import helpers.Helpers
import java.io.IOException
import java.net.URL
import java.util.concurrent.*
import java.util.zip.*
import metrics.*
import okhttp3.*
import okhttp3.mockwebserver.*
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import preview.*
import priority.Priority
import results.ResultData
import scheduling.*
import store.*

/** A store at time [now] with the given events: (backend, priority, timestamp, attempts). */
fun eventStore(context: Context, now: Long, vararg events: List<Any>): SqliteStore {
    // The clock always returns now, so age checks in the store give the same result on every run.
    val store = SqliteStore(context, { now }, StoreConfig(3, 600_000))
    val db = store.getDatabase()
    for (e in events) {
        // The context row is inserted only if that backend and priority pair is new, so several
        // events can share one context.
        db.execSQL("INSERT INTO transport_contexts (backend_name, priority) SELECT ?1, ?2 WHERE NOT EXISTS " +
            "(SELECT 1 FROM transport_contexts WHERE backend_name = ?1 AND priority = ?2)", arrayOf(e[0], e[1]))
        // Each event is linked to its context by lookup. Its transport name is "t-" plus the
        // backend, which is why results below name "t-b".
        db.execSQL("INSERT INTO events (context_id, transport_name, timestamp_ms, payload, num_attempts) " +
            "SELECT _id, 't-' || backend_name, ?, ?, ? FROM transport_contexts WHERE backend_name = ? AND priority = ?",
            arrayOf(e[2], byteArrayOf(1), e[3], e[0], e[1]))
    }
    return store
}

@RunWith(RobolectricTestRunner::class)
class SessionsCallbackTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Runs each task inline, so completions happen before the next assertion.
     */
    private val direct = SerialExecutor { it.run() }

    @Test
    fun captureCompleterResolvers() {
        val holder = TextureHolder()
        val frame = Helpers.getFuture(SessionsCallback(holder, 7))
        // Once the holder's stored completer is given "frame", the future returned earlier yields
        // it.
        holder.nextFrameCompleter.get()!!.b("frame")
        assertEquals("frame", frame.get())
        val deferred = DeferredBuilder()
        val value = deferred.getFuture()
        deferred.job.complete(5)
        assertEquals(5, value.get())
        val failed = DeferredBuilder().apply { job.completeExceptionally(IOException("x")) }.getFuture()
        // Future.get wraps the failure in an ExecutionException whose cause is the original
        // IOException.
        assertTrue(runCatching { failed.get() }.exceptionOrNull()!!.cause is IOException)
        // This source finishes at once, so its future is already done when returned.
        assertTrue(Helpers.getFuture(SessionsCallback(CameraSession(direct), 12)).isDone)
        val ae = AeCapture(CameraControls(), CaptureState())
        // The AE step also sets the precapture trigger in its capture state.
        assertTrue(Helpers.getFuture(SessionsCallback(ae, 14)).isDone && ae.state.precaptureTriggered)
        val session = CaptureSession(CameraControls())
        assertTrue(Helpers.getFuture(SessionsCallback(session, 15)).isDone)
        // Flash mode is left at 0 after the session step.
        assertEquals(0, session.control.flashControl.flashMode)
        var request: StillCaptureRequest? = null
        val capture = Helpers.getFuture(SessionsCallback(CameraConfig(0, Executors.newSingleThreadScheduledExecutor(), CameraSession(direct))) { request = it })
        // The request callback hands out a completer, and completing it resolves the capture
        // future.
        request!!.completer.b("image")
        assertEquals("image", capture.get())
        val result3A = Capture3AResult(Batch(10))
        result3A.onResult(false)
        // A false result leaves the future pending; only true completes it.
        assertFalse(result3A.future.isDone)
        result3A.onResult(true)
        assertEquals(true, result3A.future.get())
        assertTrue(Helpers.getFuture(SessionsCallback(PrecaptureController(direct), 19)).isDone)
        val listener = RequestCompleteListener()
        val done = Helpers.getFuture(SessionsCallback(listener, 0))
        listener.completer!!.b(1)
        assertEquals(1, done.get())
    }

    @Test
    fun storeUpkeep() {
        // Two events for backend b at priority 1 and one for c at priority 2, with now at
        // 1,000,000.
        val store = eventStore(app, 1_000_000, listOf("b", 1, 399_999, 0), listOf("b", 1, 400_000, 0), listOf("c", 2, 500_000, 0))
        assertEquals(1, SessionsCallback(store, 25).execute())
        val counts = SessionsCallback(store, 24).execute() as DroppedEventCount
        // Selector 25 returns 1, and selector 24 then reports one drop for age, under t-b. Of the
        // b events at 399,999 and 400,000 only one is counted, and none is counted for c at
        // 500,000.
        assertEquals(listOf("t-b" to listOf(DropReason.MESSAGE_TOO_OLD to 1L)), counts.entries)
        val scheduler = WorkScheduler()
        SessionsCallback(EventStoreHolder(store, scheduler), 0).execute()
        // Each context in the store is scheduled once; priority 1 reads back as VERY_LOW and 2 as
        // HIGHEST.
        assertEquals(setOf(TransportContext("b", Priority.VERY_LOW, null), TransportContext("c", Priority.HIGHEST, null)), scheduler.pending.keys)
        // With the last upload time reset to 0, selector 23 empties the dropped-event table and
        // stores the store clock, 1,000,000, as the new upload time.
        store.getDatabase().execSQL("UPDATE global_log_event_state SET last_metrics_upload_ms = 0")
        SessionsCallback(SessionStore(store), 23).execute()
        val db = store.getDatabase()
        db.rawQuery("SELECT COUNT(*) FROM log_event_dropped", null).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null).use { it.moveToFirst(); assertEquals(1_000_000, it.getLong(0)) }
        store.close()
    }

    /**
     * Builds an upload request with the URL, "key" as the API key and the payload to encode.
     */
    private fun request(url: URL, target: Any?) = MultiStateHolder().apply { owner = url; extra = "key"; this.target = target }

    @Test
    fun cctUploadPostsGzipJson() {
        val server = MockWebServer()
        // The first reply is gzip-compressed JSON whose wait time is a string, read back as 30.
        val body = Buffer().apply { GZIPOutputStream(outputStream()).use { it.write("""{"nextRequestWaitMillis":"30"}""".toByteArray()) } }
        server.enqueue(MockResponse().setHeader("Content-Encoding", "gzip").setBody(body))
        server.enqueue(MockResponse().setResponseCode(302).setHeader("Location", "http://moved.test/x"))
        // Responses are served in enqueue order: success, then redirect, then server error.
        server.enqueue(MockResponse().setResponseCode(503))
        val url = server.url("/log").toUrl()
        val sender = SessionsCallback(TransportConfig(5000), 0)
        val payload = EventPayload(listOf(mapOf("source" to "s")))
        assertResponse(200, null, 30, sender.sendRequest(request(url, payload)))
        val sent = server.takeRequest()
        // The upload is a POST that carries the API key in a header and the gzip JSON under
        // logRequest.
        assertEquals("POST" to "key", sent.method to sent.getHeader("X-Goog-Api-Key"))
        assertEquals("datatransport/3.3.0 android/", sent.getHeader("User-Agent"))
        val json = GZIPInputStream(sent.body.inputStream()).reader().readText()
        assertEquals("s", JSONObject(json).getJSONArray("logRequest").getJSONObject(0).getString("source"))
        // A redirect returns its Location as the redirect URL, with no wait time.
        assertResponse(302, URL("http://moved.test/x"), 0, sender.sendRequest(request(url, payload)))
        assertResponse(503, null, 0, sender.sendRequest(request(url, payload)))
        val failing = object : DataEncoder {
            override fun encode(o: Any, w: java.io.Writer) = throw EncodingException("bad")
            override fun encode(o: Any) = throw EncodingException("bad")
        }
        // When the encoder fails, the upload returns 400.
        assertResponse(400, null, 0, SessionsCallback(TransportConfig(5000, failing), 0).sendRequest(request(url, payload)))
        server.shutdown()
        // With the server shut down the connection fails, and the sender returns 500 instead of
        // throwing.
        assertResponse(500, null, 0, sender.sendRequest(request(url, payload)))
    }

    /**
     * Compares code, redirect and wait time in one assertion, so a failure shows all three.
     */
    private fun assertResponse(code: Int, redirect: URL?, next: Long, r: HttpResponse) =
        assertEquals(Triple(code, redirect, next), Triple(r.code, r.redirect, r.nextRequestMillis))

    @Test
    fun asyncStepsAndThreeAWait() {
        val deferred = DeferredBuilder().apply { job.complete("v") }
        // Selector 6 passes the deferred's value through.
        assertEquals("v", SessionsCallback(FutureSource(deferred), 6).apply(null).get())
        val session = CameraSession(direct)
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        val config = CameraConfig(5_000_000_000, scheduler, session)
        // The wait registers a listener on the session and completes when a capture result
        // arrives.
        val wait = SessionsCallback(config, 0).apply(true)
        session.onCaptureResult(true)
        assertEquals(true, wait.get())
        // The listener is removed once the wait ends.
        assertTrue(session.resultListeners.isEmpty())
        // With the smaller first argument and no capture result, the wait yields null.
        assertNull(SessionsCallback(CameraConfig(10_000_000, scheduler, session), 0).apply(true).get())
        // An input of false or null gives the shared failed future without waiting.
        assertSame(FailedFuture.INSTANCE, SessionsCallback(config, 0).apply(false))
        assertSame(FailedFuture.INSTANCE, SessionsCallback(config, 0).apply(null))
    }

    @Test
    fun zslFramesAreQueued() {
        val zsl = ZslControl()
        val frame = ImageFrame(null, 0)
        SessionsCallback(zsl, 0).dispatchResult { frame }
        SessionsCallback(zsl, 0).dispatchResult { null }
        SessionsCallback(zsl, 0).dispatchResult { throw IllegalStateException("closed") }
        // Only the non-null frame is queued; a null frame and a supplier that throws are dropped
        // without error.
        assertEquals(listOf(frame), zsl.imageBuffer.items.toList())
    }

    @Test
    fun forwardsAndTransforms() {
        // The session event is encoded as JSON bytes that carry session_id.
        val bytes = SessionsCallback(EventGDTLogger(), 0).transform(SessionEvent("SESSION_START", "s1", 5)) as ByteArray
        assertEquals("s1", JSONObject(String(bytes)).getString("session_id"))
        val manager = NativeViewHierarchyManager()
        val view = View(app).also { manager.views[4] = it }
        SessionsCallback(ScreensShadowNode(4), 0).execute(manager)
        // The shadow node step requests layout on the view registered under its tag, 4.
        assertTrue(view.isLayoutRequested)
        // The event name topChange is resolved to onChange.
        assertEquals("onChange", SessionsCallback(UIManager(), 0).resolveCustomEventName("topChange"))
        val search = CustomSearchView(ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat)).apply { setQuery("q", false) }
        assertFalse(SessionsCallback(search, 2).onClose())
        // Closing clears the query and returns false.
        assertEquals("", search.query.toString())
        val bar = SearchBarView(app)
        assertFalse(SessionsCallback(bar, 0).onClose())
        // The search bar records one close event.
        assertEquals(1, bar.closeEvents)
        val listener = object : EventListener() {}
        // The listener factory returns the same listener for the call.
        assertSame(listener, SessionsCallback(listener, 0).create(OkHttpClient().newCall(Request.Builder().url("http://x.test").build())))
        val completer = k()
        SessionsCallback(ResultConsumer(3, completer, DeferredBuilder().apply { job.complete(7) }), 0).accept(ResultData(null))
        // Accepting a result completes the completer with the deferred's value, 7, not with the
        // result data.
        assertEquals(7, completer.future.get())
    }

    @Test
    fun logIfValidWritesParsedRecords() {
        // A record is logged with its key as the tag only when the flag is true; novalue, which
        // has no "=", is not logged.
        SessionsCallback("key=value", 0).logIfValid(true)
        SessionsCallback("other=value", 0).logIfValid(false)
        SessionsCallback("novalue", 0).logIfValid(true)
        assertEquals(listOf("key=value"), ShadowLog.getLogsForTag("key").map { it.msg })
        assertTrue(ShadowLog.getLogsForTag("other").isEmpty() && ShadowLog.getLogsForTag("novalue").isEmpty())
    }
}
