/*
 * Tests the many roles DelegatingAdapter takes depending on its constructor arguments. These
 * include a WebView message listener and provider-factory wrapper, a ContentInfo builder, camera
 * quirk queries, free-space lookup, image memory-cache lookup and keys, compression progress,
 * header copying, a UPC-A writer, and login, future, mapper, flow and pager callbacks. The
 * top-level fake builds reflection proxies that answer each method by name, calling the stored
 * value when it is a one-argument function. createInvocationHandlerFor then wraps these proxies
 * wherever the WebView support boundary expects InvocationHandlers. EventBridge.reactContext and
 * the Build shadow are global and are set inside individual tests.
 */
package app.bridge

import app.core.ServiceCallback
import accessibility.AudioFormatBuilder
import android.content.ClipData
import android.graphics.Bitmap
import android.net.Uri
import android.os.*
import android.view.ContentInfo
import android.widget.EditText
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.extensions.internal.compat.quirk.ExtensionDisabledQuirk
import app.tasks.CompletableTask
import auth.LoginOutcome
import cache.*
import camera.DeviceQuirk
import com.facebook.react.bridge.*
import com.facebook.react.uimanager.*
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import compress.ProgressState
import events.EventBridge
import imaging.*
import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.*
import keys.CacheKeyer
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import login.LoginError
import app.widget.LoginButtonView
import net.HeaderSet
import org.chromium.support_lib_boundary.*
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.createInvocationHandlerFor
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import pager.PagerView
import requests.*
import sizing.*
import store.DataFlow
import uievents.LoginEvent
import video.*
import webview.*

/** A boundary object answering each method by name from [answers]. */
@Suppress("UNCHECKED_CAST")
fun <T> fake(type: Class<T>, answers: Map<String, Any?>): T =
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
        answers[m.name].let { if (it is Function1<*, *>) (it as (Any?) -> Any?)(args?.get(0)) else it }
    } as T

@RunWith(RobolectricTestRunner::class)
class DelegatingAdapterTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private fun themed() = ThemedReactContext(ReactApplicationContext(app), app, "m", 3)

    /**
     * A fake web message carrying the given data and an empty port array.
     */
    private fun message(data: String): InvocationHandler? = createInvocationHandlerFor(
        fake(WebMessageBoundaryInterface::class.java, mapOf("getData" to data, "getPorts" to arrayOf<InvocationHandler>())))

    /**
     * getOrCreatePeer calls the Callable it receives right away and returns its result.
     */
    private val reply = createInvocationHandlerFor(fake(JsReplyProxyBoundaryInterface::class.java,
        mapOf("getOrCreatePeer" to { c: Any? -> (c as java.util.concurrent.Callable<*>).call() })))

    @Test
    fun webMessageReachesTheWebView() {
        val webView = BridgeWebView(themed()).apply { id = 5 }
        // Two adapters wrap the view; a message must still pass through both to reach it.
        val listener = DelegatingAdapter(DelegatingAdapter(webView, 0), 0)
        // The view's id 5 is the tag used to look up the dispatcher whose events are collected.
        val events = ArrayList<Any>().also { l -> UIManagerHelper.getEventDispatcherForReactTag(webView.context as ReactContext, 5).listeners.add { l.add(it) } }
        listener.onPostMessage(null, message("hi"), Uri.parse("https://a.test"), true, reply)
        // The event's data holds both the message text and the origin URL.
        assertEquals(mapOf("data" to "hi", "url" to "https://a.test"), ((events.single() as app.solsara.RNCWebView.TopMessageEvent).data as WritableNativeMap).toHashMap())
        // With a null origin URL, posting a message throws NullPointerException.
        assertThrows(NullPointerException::class.java) { listener.onPostMessage(null, message("x"), null, true, reply) }
        assertEquals(listOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"), listener.getSupportedFeatures().toList())
    }

    @Test
    fun providerFactoryHandsOnBoundaryProxies() {
        // Every boundary call on the fake factory returns the same statics handler, so each
        // wrapper is checked only for coming back as a proxy.
        val statics = createInvocationHandlerFor(fake(StaticsBoundaryInterface::class.java, mapOf("getVariationsHeader" to "UA")))
        val factory = fake(WebViewProviderFactoryBoundaryInterface::class.java, mapOf("getStatics" to statics,
            "getSupportedFeatures" to arrayOf("F1"), "createWebView" to statics, "getWebkitToCompatConverter" to statics))
        val adapter = DelegatingAdapter(factory, 0)
        // variationsHeader is answered by the fake's getVariationsHeader, which returns "UA".
        assertEquals("UA", adapter.getStatics().variationsHeader)
        assertEquals(listOf("F1"), adapter.getWebViewFeatures().toList())
        assertTrue(Proxy.isProxyClass(adapter.createWebView(BridgeWebView(themed())).javaClass))
        assertTrue(Proxy.isProxyClass(adapter.getWebkitToCompatConverter().javaClass))
    }

    @Test
    fun contentInfoBuilderSetsLinkFlagsAndExtras() {
        val builder = DelegatingAdapter(ClipData.newPlainText("l", "text"), ContentInfo.SOURCE_CLIPBOARD)
        builder.setLinkUri(Uri.parse("https://link.test"))
        builder.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT)
        builder.setExtras(Bundle().apply { putInt("n", 1) })
        // The built object is unwrapped to the platform ContentInfo so that each copied field can
        // be checked.
        val info = builder.build().a.target as ContentInfo
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, info.source)
        assertEquals(Uri.parse("https://link.test"), info.linkUri)
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, info.flags)
        assertEquals(1, info.extras!!.getInt("n"))
    }

    @Test
    fun quirkListQueries() {
        val jpeg = IncorrectJpegMetadataQuirk()
        val quirks = DelegatingAdapter(listOf(jpeg, ExtensionDisabledQuirk()))
        // hasInstanceOf accepts a supertype, but findExactInstance matches only the exact class,
        // so DeviceQuirk finds nothing while the JPEG quirk's own class finds it.
        assertTrue(quirks.hasInstanceOf(DeviceQuirk::class.java))
        assertNull(quirks.findExactInstance(DeviceQuirk::class.java))
        assertSame(jpeg, quirks.findExactInstance(IncorrectJpegMetadataQuirk::class.java))
        assertEquals(2, quirks.filterInstancesOf(DeviceQuirk::class.java).size)
        assertSame(jpeg, DelegatingAdapter(quirks).delegate)
        // The list is cast element by element, so a String fails with ClassCastException.
        assertThrows(ClassCastException::class.java) { DelegatingAdapter(listOf("x")).hasInstanceOf(DeviceQuirk::class.java) }
    }

    @Test
    fun extensionDisabledDevices() {
        ShadowBuild.setBrand("samsung"); ShadowBuild.setDevice("a52sxq"); ServiceCallback(0).run() // quirks reload as on a settings change
        // On brand samsung, device a52sxq, camera "0" is flagged and camera "1" is not.
        assertTrue(DelegatingAdapter(21).isQuirkDevice("0"))
        assertFalse(DelegatingAdapter(21).isQuirkDevice("1"))
        ShadowBuild.setBrand("google"); ShadowBuild.setDevice("redfin"); ServiceCallback(0).run() // quirks reload as on a settings change
        assertTrue(DelegatingAdapter(21).isQuirkDevice("1")) // no vendor extensions here
        ShadowBuild.setBrand("acme"); ShadowBuild.setDevice("redfin"); ServiceCallback(0).run() // quirks reload as on a settings change
        // For brand acme the quirk lookup gives no delegate and camera "0" is not flagged.
        assertNull(DelegatingAdapter(21).delegate)
        assertFalse(DelegatingAdapter(21).isQuirkDevice("0"))
    }

    @Test
    fun freeSpaceOfTheOutputFile() {
        val file = tmp.newFile("out.mp4")
        // The expected value comes from StatFs on the same path, not from computing the block
        // counts.
        ShadowStatFs.registerStats(file, 100, 50, 20)
        assertEquals(StatFs(file.path).availableBytes, DelegatingAdapter(FileOutputTarget(file)).getAvailableSpace())
        // With a null target, asking for space fails with AssertionError.
        assertThrows(AssertionError::class.java) { DelegatingAdapter(null, 25).getAvailableSpace() }
    }

    private val key = CacheKey("k", emptyMap())
    /**
     * shareable decides whether a weakly cached picture may be handed out again.
     */
    private fun picture(w: Int, h: Int, config: Bitmap.Config = Bitmap.Config.ARGB_8888, shareable: Boolean = true) =
        BitmapPicture(Bitmap.createBitmap(w, h, config), shareable)
    private fun px(w: Int, h: Int) = TargetSize(PixelDimension(w), PixelDimension(h))
    private fun request(precision: Precision = Precision.EXACT, policy: CachePolicy = CachePolicy.ENABLED, params: Map<Any, Any?> = emptyMap()) =
        LoadRequest(policy, precision, emptyMap(), params)

    @Test
    fun memoryCacheLookupRules() {
        val store = MemoryStore()
        val loader = DelegatingAdapter(LoaderCore(lazy { store }, emptyList()), androidx.camera.extensions.internal.sessionprocessor.k(null))
        store.strongCache.entries[key] = CachedValue(picture(100, 50), emptyMap())
        // An exact request at the cached 100×50 size returns the same CachedValue object.
        assertSame(store.strongCache.entries[key], loader.findCachedResult(request(), key, px(100, 50), Scale.FILL))
        assertNull(loader.findCachedResult(request(policy = CachePolicy.DISABLED), key, px(100, 50), Scale.FILL))
        // An exact request for 200×200 cannot be served from a 100×50 entry.
        assertNull(loader.findCachedResult(request(), key, px(200, 200), Scale.FILL))
        store.strongCache.entries[key] = CachedValue(picture(100, 50), mapOf("coil#is_sampled" to true))
        // An entry marked as sampled is not reused for a larger 200×200 request, even with INEXACT
        // precision and FIT.
        assertNull(loader.findCachedResult(request(Precision.INEXACT), key, px(200, 200), Scale.FIT))
        val sized = CacheKey("k", mapOf("coil#size" to px(10, 10).toString()))
        store.strongCache.entries[sized] = CachedValue(picture(100, 50), emptyMap())
        // The key records a 10×10 size, so a 100×50 request misses even though the picture is
        // 100×50.
        assertNull(loader.findCachedResult(request(), sized, px(100, 50), Scale.FILL))
        store.strongCache.entries[key] = CachedValue(picture(100, 50, Bitmap.Config.HARDWARE), emptyMap())
        // When the request disallows hardware bitmaps, a HARDWARE picture is refused even at the
        // original size.
        assertNull(loader.findCachedResult(request(params = mapOf(RequestKeys.hardwareAllowed to false)), key, TargetSize.ORIGINAL, Scale.FIT))
        // weak hit, not shareable: handed out once, then gone from both caches
        store.strongCache.entries.clear()
        val weakOnly = picture(100, 50, shareable = false)
        store.weakCache.payload[key] = arrayListOf(WeakEntry(WeakReference(weakOnly), emptyMap()))
        // Only the weak cache holds the entry; the first lookup returns the picture and the second
        // returns null.
        assertSame(weakOnly, loader.findCachedResult(request(), key, px(100, 50), Scale.FILL)!!.image)
        assertNull(loader.findCachedResult(request(), key, px(100, 50), Scale.FILL))
    }

    @Test
    fun cacheKeysPerKeyer() {
        val file = tmp.newFile("a.png")
        // All three keyers handle ImageUri; the keys below show resource URIs gaining a suffix,
        // file URIs gaining the modification time, and asset and https URIs kept as they are.
        val keyers = listOf(CacheKeyer(0) to ImageUri::class, CacheKeyer(1) to ImageUri::class, CacheKeyer(2) to ImageUri::class)
        val adapter = DelegatingAdapter(LoaderCore(lazy { null }, keyers), androidx.camera.extensions.internal.sessionprocessor.k(null))
        val options = LoadOptions(app, px(20, 20))
        fun key(uri: String, r: LoadRequest = request()) = adapter.computeKey(r, ImageUri(uri), options, LoadListener())
        assertEquals("android.resource://p/1:16", key("android.resource://p/1")!!.key)
        assertEquals("file://${file.path}-${file.lastModified()}", key("file://${file.path}")!!.key)
        assertEquals("file:///android_asset/a.png", key("file:///android_asset/a.png")!!.key)
        assertEquals("https://x.test/a.png", key("https://x.test/a.png")!!.key)
        // With transformations present, the key's extras record the target size, so the same image
        // at another size gets a different key.
        val withTransforms = key("https://x", request(params = mapOf(RequestKeys.transformations to listOf("t"))))!!
        assertEquals(px(20, 20).toString(), withTransforms.extras["coil#size"])
        // With no keyers, computeKey returns null.
        assertNull(DelegatingAdapter(LoaderCore(lazy { null }, emptyList()), 22).computeKey(request(), ImageUri("x"), options, LoadListener()))
    }

    @Test
    fun compressProgressGoesToJs() {
        val react = ReactContext(app)
        val sent = ArrayList<Pair<String, Any?>>().also { l -> react.jsEventListeners.add { n, d -> l.add(n to d) } }
        EventBridge.reactContext = react
        val state = ProgressState("u1", 10)
        val adapter = DelegatingAdapter(state, 0)
        // Only the first of these four reports reaches JS; the ones at 10.2, 15 and 120 send
        // nothing.
        adapter.reportCompressProgress(9.6f)
        adapter.reportCompressProgress(10.2f)
        adapter.reportCompressProgress(15f)
        adapter.reportCompressProgress(120f)
        val (name, data) = sent.single()
        assertEquals("videoCompressProgress", name)
        // The percentage is scaled to a fraction: 9.6 becomes 0.096.
        assertEquals(mapOf("uuid" to "u1", "data" to mapOf("progress" to (9.6f / 100).toDouble())), (data as WritableNativeMap).toHashMap())
        EventBridge.reactContext = null
        // With no React context, nothing is sent, yet the call still records 20 as the last
        // progress.
        adapter.reportCompressProgress(20f)
        assertEquals(20, (state.lastProgress as IntArray)[0])
    }

    @Test
    fun headerCopyGetsCacheControl() {
        val source = mapOf("Accept" to listOf("a"), "cache-control" to listOf("old"))
        val copy = DelegatingAdapter(HeaderSet(source))
        copy.putCacheControl("no-cache")
        // The copy replaces the cache-control value and keeps the other headers.
        assertEquals(mapOf("Accept" to listOf("a"), "cache-control" to listOf("no-cache")), copy.delegate)
        // The source map still holds "old", so the adapter changes its own copy, not the source.
        assertEquals(listOf("old"), source["cache-control"])
        // A header value that is not a list fails when the copy is built.
        assertThrows(ClassCastException::class.java) { DelegatingAdapter(HeaderSet(mapOf("A" to "v"))) }
    }

    @Test
    fun upcAWriter() {
        // Format argument 15 is accepted. The 11-digit input encodes to the same matrix as EAN-13
        // with a leading 0, "003600029145", at the same 300×120 size.
        val grid = DelegatingAdapter(10).encode("03600029145", 15, 300, 120, emptyMap<Any, Any>())
        assertEquals(EAN13Writer().encode("003600029145", BarcodeFormat.EAN_13, 300, 120), grid)
        val e = assertThrows(IllegalArgumentException::class.java) { DelegatingAdapter(10).encode("1", 12, 1, 1, emptyMap<Any, Any>()) }
        assertEquals("Can only encode UPC-A, but got QR_CODE", e.message)
    }

    @Test
    fun loginResultsBecomeLoginFinishedEvents() {
        val view = LoginButtonView(themed()).apply { id = 7 }
        val events = ArrayList<LoginEvent>().also { l -> view.eventDispatcher.listeners.add { l.add(it as LoginEvent) } }
        val callback = DelegatingAdapter(view, 14)
        // Success, cancel and error each dispatch one loginFinished event, in that order.
        callback.onSuccess(LoginOutcome(null, setOf("email"), setOf("photos")))
        callback.onCancel()
        callback.onError(LoginError("boom"))
        assertEquals(3 to 7, events[0].surfaceId to events[0].viewTag)
        val data = events.map { (it.event as WritableNativeMap).toHashMap() }
        assertEquals(mapOf("isCancelled" to false, "grantedPermissions" to listOf("email"), "declinedPermissions" to listOf("photos")), data[0]["result"])
        // A cancel sends a null error and a result containing only isCancelled set to true.
        assertEquals(mapOf("type" to "loginFinished", "error" to null, "result" to mapOf("isCancelled" to true)), data[1])
        assertEquals("boom", data[2]["error"])
    }

    @Test
    fun futureCallbacksPerKind() {
        val task = CompletableTask(null, 0)
        // With kind 3, a failure cancels the wrapped task; with kind 4, a success runs the
        // Runnable.
        DelegatingAdapter(task, 3).onFailure(RuntimeException())
        assertTrue(task.isCancelled)
        var ran = false
        DelegatingAdapter(Runnable { ran = true }, 4).onSuccess(null)
        assertTrue(ran)
        val recorder = VideoRecorderSession().apply { errorCode = 2 }
        val callback = DelegatingAdapter(recorder, 0)
        // With no active recording, a failure throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { callback.onFailure(RuntimeException()) }
        recorder.activeRecording = Recording()
        val error = RuntimeException("x")
        // With a recording active, the failure stores code 8 and its cause; a later success stores
        // the recorder's errorCode, 2.
        callback.onFailure(error)
        assertEquals(8 to error, recorder.finalCode to recorder.finalCause)
        callback.onSuccess(null)
        assertEquals(2, recorder.finalCode)
    }

    @Test
    fun mapperFlowAndPager() {
        // The mapper's result comes back in a wrapper that get() unwraps, and an exception thrown
        // by the mapper escapes from apply.
        assertEquals("1!", DelegatingAdapter(functions.Mapper { "$it!" }, 0).apply(1).get())
        assertThrows(IllegalStateException::class.java) { DelegatingAdapter(functions.Mapper { error("no") }, 0).apply(1) }
        val entry = mapOf("k" to "v").entries.first()
        // Map entries in the flow are replaced by their values, and other items pass through
        // unchanged.
        assertEquals(listOf(1, "v"), runBlocking { DelegatingAdapter(DataFlow(flowOf(1, entry)), 0).toList() })
        val pager = PagerView(app)
        val current = PagerView(app).apply { currentItem = 2 }
        // perform moves the pager to the item after the current view's: 2 + 1 = 3.
        assertTrue(DelegatingAdapter(AudioFormatBuilder(pager), 0).perform(current))
        assertEquals(3, pager.currentItem)
        pager.userInputEnabled = false
        // With user input disabled, perform still returns true, and the pager shows 3.
        assertTrue(DelegatingAdapter(AudioFormatBuilder(pager), 0).perform(current))
        assertEquals(3, pager.currentItem)
    }
}
