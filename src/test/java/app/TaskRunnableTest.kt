/*
 * Exercises TaskRunnable, which takes a receiver, three operands and a selector and dispatches on
 * the selector in run(). The private run helper builds and runs one instance per call, so each
 * test reads as rows of selector and operands. Outcomes are gathered in seen or read back from the
 * objects, views and files involved. TemporaryFolder gives the file-backed cases a fresh directory
 * per test. The Listener interface and Library class give the proxy tests a small target: query
 * calls the listener before returning its kind, so a reflective call becomes visible through the
 * listener.
 */
package app

import android.app.*
import android.content.DialogInterface
import android.graphics.SurfaceTexture
import android.hardware.camera2.*
import android.net.Uri
import android.os.Looper
import android.util.Size
import android.view.*
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.n0_2
import app.backend.TransportConfig
import app.cache.Prediction
import app.camera.CameraCaptureHolder
import app.crashguard.CrashGuard
import app.events.Listener as JobListener
import app.layout.*
import app.proxy.*
import app.surface.SurfaceRequestCallback
import app.tasks.*
import app.texture.TextureHolder
import app.transport.*
import app.transport.callback.TransportCallback
import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.react.bridge.*
import com.facebook.react.devsupport.*
import com.facebook.react.modules.camera.ImageStoreManager
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.reactcommunity.rndatetimepicker.*
import com.swmansion.reanimated.layoutReanimation.ReanimatedNativeHierarchyManager
import context.TransportContext
import java.io.ByteArrayInputStream
import java.util.concurrent.Executor
import okhttp3.mockwebserver.*
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import persistence.Event
import priority.Priority
import store.*

interface Listener {
    fun onDone()
}

/**
 * Target for the proxy tests: query invokes onDone on its listener, then returns kind.
 */
class Library {
    fun query(kind: String, listener: Listener) = listener.onDone().let { kind }
}

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val seen = mutableListOf<Any?>()
    /**
     * Puts the selector first at call sites, while the constructor takes it last.
     */
    private fun run(selector: Int, receiver: Any?, first: Any?, second: Any?, third: Any?) =
        TaskRunnable(receiver, first, second, third, selector).run()

    @Test
    fun submitterRunsTheJobAndTellsTheListener() {
        val direct = Executor { it.run() }
        // Records the result when there is one, and otherwise the error's message.
        val listener = JobListener { r, e -> seen += r ?: e!!.message }
        run(0, Submitter(), Job { 42 }, direct, listener)
        // A failing job reaches the listener as an error instead of throwing out of run().
        run(0, Submitter(), Job { error("job") }, direct, listener)
        assertEquals(listOf<Any?>(42, "job"), seen)
    }

    @Test
    fun imageStoreReadsBase64OrReportsMissingImage() {
        val uri = Uri.parse("content://media/1")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream("hi".toByteArray()))
        val manager = ImageStoreManager(ReactApplicationContext(app))
        val cb = Callback { seen += it[0] }
        // One callback serves both outcomes; the bytes of the registered stream come back
        // Base64-encoded, and nothing reports a missing image.
        run(1, manager, uri.toString(), cb, cb)
        assertEquals(listOf<Any?>("aGk="), seen)
    }

    @Test
    fun proxyCallsReachTheLibraryAndFailuresDisableTheTask() {
        val method = Library::class.java.getMethod("query", String::class.java, Listener::class.java)
        // The first lambda turns the call arguments into the array passed to Library.query; the
        // last supplies the Library instance it is invoked on.
        val task = ProxyCallTask(Listener::class.java, { a, _ -> a!!.values.toTypedArray() }, Library::class.java, method) { Library() }
        run(2, task, Runnable { seen += "done" }, ProxyCallArgs(listOf("subs")), arrayListOf<Any>())
        assertEquals(listOf<Any?>("done"), seen)
        val withArgs = ProxyCallWithArgsTask(Listener::class.java, { a, _ -> a?.values?.toTypedArray() }, Library::class.java, method) { Library() }
        // With null arguments the runnable is not reached; only the following run with arguments
        // adds "args".
        run(3, withArgs, Runnable { seen += "args" }, null, null)
        run(3, withArgs, Runnable { seen += "args" }, ProxyCallArgs(listOf("inapp")), null)
        assertEquals(listOf<Any?>("done", "args"), seen)
        // Here the instance factory throws; run() does not propagate it, and CrashGuard then
        // blocks both this task and the whole ProxyCallTask class.
        val broken = ProxyCallTask(Listener::class.java, { a, _ -> a!!.values.toTypedArray() }, Library::class.java, method) { error("no client") }
        run(2, broken, Runnable { seen += "never" }, ProxyCallArgs(listOf("subs")), null)
        assertTrue(CrashGuard.isBlocked(broken))
        assertTrue(CrashGuard.isBlocked(ProxyCallTask::class.java))
        // Once the class is blocked, even the working task skips its runnable.
        run(2, task, Runnable { seen += "blocked" }, ProxyCallArgs(listOf("subs")), null)
        assertEquals(listOf<Any?>("done", "args"), seen)
    }

    @Test
    fun tappedViewIsClassifiedAndRecorded() {
        // A JSON view description whose class bitmask and text feed the classifier.
        val view = JSONObject("""{"classtypebitmask":4,"text":"Buy now","childviews":[]}""")
        // The last operand keys the recorded label: "Buy now" is labelled fb_mobile_purchase,
        // other text gets "other", and a null view records nothing.
        run(4, view, "Buy now", LayoutTask("CartActivity"), "h1")
        run(4, view, "Hello", LayoutTask("CartActivity"), "h2")
        run(4, null, "Buy", LayoutTask("CartActivity"), "h3")
        assertEquals("fb_mobile_purchase", PredictionLog.labels["h1"])
        assertEquals("other", PredictionLog.labels["h2"])
        assertNull(PredictionLog.labels["h3"])
    }

    @Test
    fun libraryDelegationsDoTheirWork() {
        // With a null receiver, the cache writes the encoded image's bytes as the only file under
        // the temp root.
        run(5, null, BufferedDiskCache(tmp.root), Prediction("img-1"), EncodedImage(byteArrayOf(1, 2)))
        assertEquals(listOf<Byte>(1, 2), tmp.root.listFiles()!!.single().readBytes().toList())

        val banner = DefaultDevLoadingViewImplementation(app)
        // The two ints are passed through as they stand; only the banner text is checked.
        run(6, 0xffffffff.toInt(), 0xff000000.toInt(), banner, "Loading 50%")
        assertEquals("Loading 50%", banner.view.text.toString())

        val metadata = UserMetadata(tmp.root)
        run(8, metadata, "s1", mapOf("a" to "1", "b" to "2"), listOf<String>())
        // The second update adds c and removes a, so the stored keys end as b and c.
        run(8, metadata, "s1", mapOf("c" to "3"), listOf("a"))
        assertEquals("""{"b":"2","c":"3"}""", tmp.root.resolve("s1.keys").readText())

        val parent = FrameLayout(app)
        val child = View(app).apply { id = 7 }
        parent.addView(child)
        val animating = arrayListOf(7, 8)
        // Removing view 7 detaches the child from its parent and drops 7 from the animating list,
        // leaving 8.
        run(9, animating, child, null, parent)
        assertEquals(0, parent.childCount)
        assertEquals(listOf(8), animating)
    }

    @Test
    fun devBundleIsDownloadedThenLoaded() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("bundle();"))
            // The second request gets HTTP 500, which becomes the error message checked below,
            // while the file keeps the first download.
            server.enqueue(MockResponse().setResponseCode(500))
            val file = tmp.root.resolve("index.bundle")
            val callback = object : DevSupportManagerBase.CallbackWithBundleLoader {
                override fun onSuccess() { seen += "loaded" }
                override fun onError(e: Exception) { seen += e.message }
            }
            // Each run makes one request; the first writes the body to the file and reports
            // loaded.
            run(7, DevSupportManagerBase(), server.url("/index.bundle").toString(), file, callback)
            run(7, DevSupportManagerBase(), server.url("/index.bundle").toString(), file, callback)
            assertEquals("bundle();", file.readText())
            assertEquals(listOf<Any?>("loaded", "Bundle download failed: HTTP 500"), seen)
        }
    }

    @Test
    fun previewSurfaceReleaseClearsOnlyItsOwnRequest() {
        val holder = TextureHolder()
        val release = SurfaceRequestCallback(null, null, null, 0)
        val future = futures.FutureUtils.immediateFuture(null)
        val request = SurfaceRequestResult(Size(640, 480))
        holder.releaseCallback = release
        holder.surfaceFuture = future
        holder.surfaceRequest = request
        val surface = Surface(SurfaceTexture(1))
        // The future and request match what the holder holds, so run() disposes the release
        // callback, invalidates the surface and clears all three fields.
        run(10, holder, surface, future, request)
        assertTrue(release.disposed)
        assertNull(holder.releaseCallback)
        assertTrue(!surface.isValid)
        assertNull(holder.surfaceRequest)
        assertNull(holder.surfaceFuture)
        val newer = SurfaceRequestResult(Size(1, 1))
        holder.surfaceRequest = newer
        // The holder now holds a newer request, so releasing with the old one leaves it in place.
        run(10, holder, Surface(SurfaceTexture(2)), future, request)
        assertSame(newer, holder.surfaceRequest)
    }

    @Test
    fun transportEventsAreStoredForRegisteredBackends() {
        // The clock always returns 1000, and the StoreConfig numbers are passed through as they
        // stand.
        val store = SqliteStore(app, { 1000L }, StoreConfig(10, 1000))
        val decorate = TransportConfig { e -> e!!.toBuilder().addMetadata("sdk", "35").build() }
        // Two backends: cct adds an sdk metadata entry, while bad throws when asked to decorate.
        val runner = TransportBackendRunner(BackendRegistry(mapOf("cct" to decorate, "bad" to TransportConfig { error("broken") })), store)
        val callback = TransportCallback { seen += it?.message }
        val event = Event("FIA", 5L, "p".toByteArray(), emptyMap())
        run(11, runner, TransportContext("cct", Priority.DEFAULT, null), callback, event)
        run(11, runner, TransportContext("none", Priority.DEFAULT, null), callback, event)
        run(11, runner, TransportContext("bad", Priority.DEFAULT, null), callback, event)
        // null marks success; an unregistered name and a throwing backend each report their
        // message through the same callback.
        assertEquals(listOf(null, "Transport backend 'none' is not registered", "broken"), seen)
        // Only the cct event was stored, together with the metadata row its backend added.
        val stored = store.loadEvents(store.readableDatabase, TransportContext("cct", Priority.DEFAULT, null), 10)
        assertEquals("FIA", stored.single().event.transportName)
        store.readableDatabase.rawQuery("SELECT name, value FROM event_metadata", null).use {
            assertTrue(it.moveToFirst()); assertEquals("sdk=35", it.getString(0) + "=" + it.getString(1))
        }
    }

    @Test
    fun captureEventsGoToTheHoldersCallback() {
        val callback = object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureCompleted(s: CameraCaptureSession, r: CaptureRequest, t: TotalCaptureResult) { seen += "completed" }
            override fun onCaptureProgressed(s: CameraCaptureSession, r: CaptureRequest, p: CaptureResult) { seen += "progressed" }
            override fun onCaptureFailed(s: CameraCaptureSession, r: CaptureRequest, f: CaptureFailure) { seen += "failed" }
        }
        val holder = CameraCaptureHolder(callback)
        // Robolectric creates these framework objects without camera hardware; selectors 12, 13
        // and 14 forward completed, progressed and failed, in that order.
        val session = Shadow.newInstanceOf(Class.forName("android.hardware.camera2.impl.CameraCaptureSessionImpl"))
        val request = Shadow.newInstanceOf(CaptureRequest::class.java)
        run(12, holder, session, request, Shadow.newInstanceOf(TotalCaptureResult::class.java))
        run(13, holder, session, request, Shadow.newInstanceOf(CaptureResult::class.java))
        run(14, holder, session, request, Shadow.newInstanceOf(CaptureFailure::class.java))
        assertEquals(listOf<Any?>("completed", "progressed", "failed"), seen)
    }

    @Test
    fun pickersResolveWithTheChosenValueOrDismissal() {
        val fragments = n0_2(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        // Makes a fresh promise for each picker, recording the resolved map as a HashMap.
        val promise = { PromiseImpl({ seen += (it[0] as ReadableMap).toHashMap() }, {}) }
        val ctx = ReactApplicationContext(app)
        val options = WritableNativeMap().apply { putDouble("value", 1.7e12) }
        fun press(d: AlertDialog) = d.getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        // Shows the date dialog; choosing 2024, month 1, day 29 and pressing OK resolves with
        // month kept as given.
        run(15, DatePickerModule(ctx), fragments, options, promise())
        press((ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2024, 1, 29) })
        // The material time picker takes its operands in another order; dismissing its dialog
        // resolves with dismissedAction.
        run(17, options, promise(), fragments, MaterialTimePickerModule(ctx))
        ShadowDialog.getLatestDialog().dismiss(); shadowOf(Looper.getMainLooper()).idle()
        // This selector reaches the plain time picker; setting 7:45 and pressing OK resolves with
        // hour and minute.
        run(99, TimePickerModule(ctx), fragments, options, promise())
        press((ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 45) })
        // The resolved maps carry numbers as doubles, hence 2024.0 and 7.0 in the expected values.
        assertEquals(listOf(mapOf("action" to "dateSetAction", "year" to 2024.0, "month" to 1.0, "day" to 29.0),
            mapOf("action" to "dismissedAction"), mapOf("action" to "timeSetAction", "hour" to 7.0, "minute" to 45.0)), seen)
    }
}
