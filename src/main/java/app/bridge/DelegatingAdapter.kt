/*
 * Wraps one object in `delegate` and plays one of many roles, chosen by the integer `kind`. The
 * roles are: a device-quirk list, an image memory-cache lookup and key builder, a
 * video-compression progress reporter, a copied header map, a UPC-A barcode writer, a ContentInfo
 * builder, a WebView message listener and provider factory, a login callback and a future callback
 * for tasks and recordings. Each method casts `delegate` to the type its role needs, so a method
 * called on an instance built for another role fails with a ClassCastException. `onSuccess` and
 * `onFailure` pick their behaviour from `kind`; the other methods assume the matching delegate.
 * The secondary constructors pair each delegate with its kind.
 */
package app.bridge

import accessibility.AudioFormatBuilder

import app.tasks.CompletableTask
import app.tasks.ImageFrame

import app.camera2.StateSource
import app.camera2.CaptureConfigProvider
import camera.DeviceQuirk

import commands.ImageSource

import imaging.BitmapPicture
import imaging.ImageExtras
import imaging.ImageUri
import imaging.LoadListener
import imaging.LoaderCore
import imaging.Picture

import video.FileOutputTarget
import video.VideoRecorderSession

import android.content.ClipData
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StatFs
import android.view.ContentInfo
import android.view.View
import android.webkit.WebView
import android.widget.EditText

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.extensions.internal.compat.quirk.ExtensionDisabledQuirk

import auth.LoginOutcome

import barcode.BarcodeFormats

import com.google.zxing.common.BitMatrix
import com.google.zxing.oned.EAN13Writer
import encoding.FormatWriter
import encoding.Writer

import boundary.BoundaryProxies

import cache.CacheKey
import cache.CachedValue
import cache.MemoryStore
import cache.WeakEntry

import app.checks.PreconditionUtil as Checks

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.UIManagerHelper

import compat.PlatformWrapper

import compress.ProgressState

import compression.ProgressListener

import contentcompat.ContentInfoCalls


import errors.UnexpectedCaseException

import events.EventBridge

import extensions.ExtensionVersions
import extensions.VersionLevel

import functions.Mapper

import futures.AsyncFunction
import futures.ContentInfoSource
import futures.FutureUtils

import graphics.ConfigChecks

import java.lang.reflect.InvocationHandler
import java.util.Locale
import java.util.Objects

import keys.CacheKeyer

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import util.Logger as Logs

import login.LoginCallback
import login.LoginError

import app.widget.LoginButtonView

import net.HeaderSet

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

import pager.PagerView

import paths.PathFactory

import quirkstore.QuirkStore

import requests.LoadOptions
import requests.LoadRequest
import requests.OptionKeys
import requests.RequestKeys

import sizing.PixelDimension
import sizing.Precision
import sizing.Scale
import sizing.TargetSize

import store.DataFlow


import transform.MappingCollector

import uievents.LoginEvent

import webview.BridgeWebView

// Multi-purpose adapter: [kind] selects which role the instance plays, [delegate] holds the wrapped object.
class DelegatingAdapter(@JvmField var delegate: Any?, @JvmField val kind: Int) :
    WebMessageListenerBoundaryInterface, StateSource, ContentInfoSource, ImageSource,
    WebViewProviderSource, Writer, AsyncFunction, ProgressListener, LoginCallback,
    Flow<Any?>, androidx.core.view.c_2 {

    /**
     * Keeps only the loader as delegate, under kind 22; the processor argument is not stored.
     * `findCachedResult` and `computeKey` later read the loader's settings and registry.
     */
    constructor(loader: LoaderCore, processor: androidx.camera.extensions.internal.sessionprocessor.k) : this(loader, 22)

    /**
     * Kind 25; `getAvailableSpace` reads the output file path from this target.
     */
    constructor(outputOptions: FileOutputTarget) : this(outputOptions, 25)

    /**
     * Builds the delegate from the kind alone. Kind 10 gets an EAN-13 backed writer for `encode`.
     * Kind 16 gets an empty Bundle. Kind 21 gets the global store's exact ExtensionDisabledQuirk,
     * or null when the store has none, for `isQuirkDevice`. Any other kind starts with a null
     * delegate.
     */
    constructor(kind: Int) : this(
        when (kind) {
            10 -> FormatWriter(EAN13Writer())
            16 -> Bundle()
            21 -> QuirkStore.instance.findExactInstance(ExtensionDisabledQuirk::class.java) as ExtensionDisabledQuirk?
            else -> null
        },
        kind
    )

    /**
     * Copies every header into a fresh LinkedHashMap and turns each value collection into its own
     * mutable list, so `putCacheControl` edits this copy and not the HeaderSet's lists. Each value
     * must be a Collection or the cast throws.
     */
    constructor(headers: HeaderSet) : this(
        LinkedHashMap<Any?, Any?>().also { copy ->
            for (entry in headers.headerMap.entries) {
                copy[entry.key] = (entry.value as Collection<*>).toMutableList()
            }
        },
        24
    )

    /**
     * Copies the list into an ArrayList under kind 6; the quirk queries cast it back to ArrayList
     * and each element to DeviceQuirk.
     */
    constructor(items: List<*>) : this(ArrayList(items), 6)

    /**
     * Takes another quirk-list adapter and keeps only its exact IncorrectJpegMetadataQuirk, or
     * null when that list has none, under kind 15.
     */
    constructor(quirks: DelegatingAdapter) :
            this(quirks.findExactInstance(IncorrectJpegMetadataQuirk::class.java) as IncorrectJpegMetadataQuirk?, 15)

    /**
     * From Android R (API 30) the delegate is a C_2 made from the view, with its `c` also set to
     * the view; older releases get an ImageFrame. The kind is 28 either way.
     */
    constructor(view: View) : this(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            androidx.core.view.C_2(view, 22).also { it.c = view }
        } else {
            ImageFrame(view, 22)
        },
        28
    )

    constructor(text: EditText) : this(androidx.camera.extensions.internal.sessionprocessor.k(text), 29)

    /**
     * Starts a ContentInfo builder from the clip and source under kind 27; `setLinkUri`,
     * `setFlags`, `setExtras` and `build` all act on this one builder.
     */
    constructor(data: ClipData, source: Int) : this(ContentInfoCalls.newBuilder(data, source), 27)

    private fun ignoreError(e: Throwable) {}

    /**
     * Returns true at the first quirk whose class is `c` or a subtype of it. Because
     * `isAssignableFrom` accepts subclasses and implementations, this can be true where
     * `findExactInstance` returns null. An empty list gives false.
     */
    fun hasInstanceOf(c: Class<*>): Boolean {
        val quirks = delegate as ArrayList<*>
        val size = quirks.size
        var i = 0
        while (i < size) {
            val quirk = quirks[i]
            i++
            if (c.isAssignableFrom((quirk as DeviceQuirk).javaClass)) {
                return true
            }
        }
        return false
    }

    /**
     * Matches only when the runtime class equals `c` exactly, so subclasses are skipped. Returns
     * the first match in list order, or null.
     */
    fun findExactInstance(c: Class<*>): DeviceQuirk? {
        val quirks = delegate as ArrayList<*>
        val size = quirks.size
        var i = 0
        while (i < size) {
            val quirk = quirks[i] as DeviceQuirk
            i++
            if (quirk.javaClass == c) {
                return quirk
            }
        }
        return null
    }

    /**
     * Gathers every quirk assignable to `c`, in list order, into a new list; when nothing matches
     * it returns an empty list rather than null.
     */
    fun filterInstancesOf(c: Class<*>): ArrayList<DeviceQuirk> {
        val list = ArrayList<DeviceQuirk>()
        val quirks = delegate as ArrayList<*>
        val size = quirks.size
        var i = 0
        while (i < size) {
            val quirk = quirks[i] as DeviceQuirk
            i++
            if (c.isAssignableFrom(quirk.javaClass)) {
                list.add(quirk)
            }
        }
        return list
    }

    /**
     * Asks StatFs for the bytes free to the app on the file system holding the target file's path.
     * A delegate that is null or of another type raises an AssertionError instead.
     */
    fun getAvailableSpace(): Long {
        val outputOptions = delegate as FileOutputTarget?
        if (outputOptions !is FileOutputTarget) {
            throw AssertionError("Unknown OutputOptions: $outputOptions")
        }
        val path = outputOptions.config.file.path
        return StatFs(path).availableBytes
    }

    /**
     * Looks the key up in the strong cache first, then among weak entries, then checks that the
     * cached image suits this request. Returns null when memory reads are disabled, when there is
     * no store or entry, or when the size check fails.
     */
    fun findCachedResult(
        request: LoadRequest, cacheKey: CacheKey, size: TargetSize, scale: Scale
    ): CachedValue? {
        val memoryCachePolicy = request.memoryCachePolicy
        val precision = request.precision
        if (memoryCachePolicy.readEnabled) {
            val memoryStore = (delegate as LoaderCore).settings.memoryCache.value as MemoryStore?
            var cached: CachedValue? = null
            if (memoryStore != null) {
                // The strong lookup, the weak scan and any eviction all run under the store's
                // lock, so another thread cannot change the caches between these steps.
                synchronized(memoryStore.lock) {
                    cached = memoryStore.strongCache.lookup(cacheKey)
                    if (cached == null) {
                        // A key maps to a list of weak entries; the first whose referent has not
                        // been collected is used, with its extras. `prune()` runs after the scan
                        // whenever the key had a list.
                        val weakCache = memoryStore.weakCache
                        @Suppress("UNCHECKED_CAST")
                        val entries = (weakCache.payload as LinkedHashMap<Any?, Any?>)[cacheKey] as ArrayList<*>?
                        cached = null
                        if (entries != null) {
                            val count = entries.size
                            for (i in 0 until count) {
                                val weakEntry = entries[i] as WeakEntry
                                val image = weakEntry.reference.get() as Picture?
                                val candidate = if (image != null) CachedValue(image, weakEntry.extras) else null
                                if (candidate != null) {
                                    cached = candidate
                                    break
                                }
                            }
                            weakCache.prune()
                        }
                    }
                    val found = cached
                    // An image that is not shareable is removed from both caches as soon as it is
                    // found, so a later lookup for this key misses it. The nested synchronized
                    // block on the same lock is re-entrant on the JVM, so it does not block
                    // itself.
                    if (found != null && !found.image.isShareable()) {
                        synchronized(memoryStore.lock) {
                            memoryStore.strongCache.evict(cacheKey)
                            @Suppress("UNCHECKED_CAST")
                            (memoryStore.weakCache.payload as LinkedHashMap<Any?, Any?>).remove(cacheKey)
                        }
                    }
                }
            }
            val result = cached
            if (result != null) {
                val image = result.image
                val bitmapImage = if (image is BitmapPicture) image else null
                val matches: Boolean
                // A bitmap with a null config is treated as ARGB_8888 and therefore as not
                // hardware.
                if (bitmapImage != null
                    && ConfigChecks.isHardware(bitmapImage.bitmap.config ?: Bitmap.Config.ARGB_8888)
                    && !(ImageExtras.getExtra(request, RequestKeys.hardwareAllowed) as Boolean)
                ) {
                    // A hardware bitmap cannot be reused when the request disallows it.
                    matches = false
                } else {
                    // When the key carries a size (`computeKey` adds it if the request has
                    // transformations), only an exact match of the size text is accepted.
                    val cachedSize = cacheKey.extras["coil#size"] as String?
                    if (cachedSize != null) {
                        matches = cachedSize == size.toString()
                    } else {
                        val sampled = result.extras["coil#is_sampled"] as? Boolean
                        // The pixel comparison runs only if the cached image was sampled, or if a
                        // defined size was requested with precision other than INEXACT; otherwise
                        // the entry is accepted as is.
                        if ((sampled ?: false) || size != TargetSize.ORIGINAL && precision != Precision.INEXACT) {
                            val width = image.width
                            val height = image.height
                            // Bitmaps are also capped by the request's max-size option; other
                            // pictures have no cap.
                            val limit = if (image is BitmapPicture) {
                                ImageExtras.getExtra(request, OptionKeys.maxSize) as TargetSize
                            } else {
                                TargetSize.ORIGINAL
                            }
                            // An undefined dimension becomes Int.MAX_VALUE, meaning unbounded, and
                            // the target in each axis is the smaller of the requested size and the
                            // cap.
                            val requestedWidth = (size.width as? PixelDimension)?.px ?: Int.MAX_VALUE
                            val targetWidth = Math.min(requestedWidth, (limit.width as? PixelDimension)?.px ?: Int.MAX_VALUE)
                            val requestedHeight = (size.height as? PixelDimension)?.px ?: Int.MAX_VALUE
                            val targetHeight = Math.min(requestedHeight, (limit.height as? PixelDimension)?.px ?: Int.MAX_VALUE)
                            var ratio = targetWidth.toDouble() / width
                            val heightRatio = targetHeight.toDouble() / height
                            // With either target unbounded, the FIT ordinal is used. Ordinal 0
                            // keeps the axis with the larger ratio, and ordinal 1 the smaller one,
                            // then measures the pixel difference on that axis. For a cached
                            // 200x100 image and a 100x100 target, ordinal 0 picks height
                            // (difference 0, ratio 1.0) and ordinal 1 picks width (difference 100,
                            // ratio 0.5).
                            val ordinal = (if (targetWidth != Int.MAX_VALUE && targetHeight != Int.MAX_VALUE) scale else Scale.FIT)
                                .ordinal
                            val difference: Int
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    throw UnexpectedCaseException()
                                }
                                if (ratio < heightRatio) {
                                    difference = Math.abs(targetWidth - width)
                                } else {
                                    difference = Math.abs(targetHeight - height)
                                    ratio = heightRatio
                                }
                            } else if (ratio > heightRatio) {
                                difference = Math.abs(targetWidth - width)
                            } else {
                                difference = Math.abs(targetHeight - height)
                                ratio = heightRatio
                            }
                            // A difference of at most one pixel counts as a match.
                            matches = if (difference > 1) {
                                // When more than a pixel apart, precision ordinal 0 needs a ratio
                                // of exactly 1.0, while ordinal 1 accepts any ratio up to 1.0,
                                // that is, a cached image at least as large as needed. In the
                                // 200x100 example with ratio 0.5, only ordinal 1 matches.
                                val precisionOrdinal = precision.ordinal
                                if (precisionOrdinal != 0) {
                                    if (precisionOrdinal != 1) {
                                        throw UnexpectedCaseException()
                                    }
                                    ratio <= 1.0
                                } else {
                                    ratio == 1.0
                                }
                            } else {
                                true
                            }
                        } else {
                            matches = true
                        }
                    }
                }
                if (matches) {
                    return result
                }
            }
        }
        return null
    }

    /**
     * Walks the registered keyers in order; the first whose KClass accepts `data` and yields a
     * non-null text supplies the key, and a keyer that yields null lets the walk go on. Returns
     * null when no keyer produces text.
     */
    fun computeKey(
        request: LoadRequest,
        data: Any,
        options: LoadOptions,
        eventListener: LoadListener
    ): CacheKey? {
        val extras = request.extras
        val keyers = (delegate as LoaderCore).registry.keyers
        val size = keyers.size
        var i = 0
        var mapping: String?
        while (true) {
            if (i >= size) {
                mapping = null
                break
            }
            val entry = keyers[i] as Pair<*, *>
            val keyer = entry.first as CacheKeyer
            if ((entry.second as KClass<*>).isInstance(data)) {
                // Mode 0 keys only android.resource URIs, adding the night-mode bits so light and
                // dark variants are cached apart: the key ends in ":32" in night mode and ":16" in
                // day mode.
                mapping = when (keyer.mode) {
                    0 -> {
                        val uri = data as ImageUri
                        if (uri.scheme == "android.resource") {
                            val text = uri.toString()
                            val configuration = options.context.resources.configuration
                            text + ":" + (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
                        } else {
                            null
                        }
                    }

                    // Mode 1 keys only file or scheme-less URIs that have a path. It skips
                    // android_asset files and requests without the add-last-modified option.
                    // Otherwise it appends the file's last-modified millis, so an edited file gets
                    // a new key. Any other mode uses the URI string as it is.
                    1 -> {
                        val uri = data as ImageUri
                        val scheme = uri.scheme
                        if (scheme != null && scheme != "file" || uri.path == null) {
                            null
                        } else if (uri.scheme == "file"
                            && ImageExtras.pathSegments(uri).firstOrNull() == "android_asset"
                            || !(ImageExtras.getOption(options, OptionKeys.addLastModified) as Boolean)
                        ) {
                            null
                        } else {
                            val filePath = ImageExtras.filePath(uri)
                            if (filePath != null) {
                                val lastModified =
                                    options.fileSystem.metadata(PathFactory.get(filePath, false)).lastModifiedMillis as Long?
                                "$uri-$lastModified"
                            } else {
                                null
                            }
                        }
                    }

                    else -> (data as ImageUri).uriString
                }
                if (mapping != null) {
                    break
                }
            }
            i++
        }
        if (mapping == null) {
            return null
        }
        // Copies the request extras into the key. When transformations are present it also records
        // the requested size, which `findCachedResult` then compares exactly.
        val map = extras.toMutableMap()
        if ((ImageExtras.getExtra(request, RequestKeys.transformations) as List<*>).isNotEmpty()) {
            map["coil#size"] = options.size.toString()
        }
        return CacheKey(mapping, map)
    }

    /**
     * Sends a `videoCompressProgress` event to JavaScript with the uuid and progress scaled to
     * 0–1; values above 100 are ignored. An interval of 0 emits on every call. Otherwise a call
     * emits only when the rounded percent is a multiple of the interval and above the last one
     * sent. With interval 10 and a last value of 20, f = 29.6 rounds to 30 and emits 0.296. The
     * last value is stored even when no React context exists.
     */
    override fun reportCompressProgress(f: Float) {
        val state = delegate as ProgressState
        val lastProgress = state.lastProgress as IntArray
        if (f <= 100.0f) {
            val rounded = Math.round(f)
            val interval = state.interval
            if (interval == 0 || rounded % interval == 0 && rounded > lastProgress[0]) {
                val progress = (f / 100).toDouble()
                val uuid = state.uuid as String
                val map: WritableMap = Arguments.createMap()
                val data: WritableMap = Arguments.createMap()
                map.putString("uuid", uuid)
                data.putDouble("progress", progress)
                map.putMap("data", data)
                val context = EventBridge.reactContext
                if (context != null) {
                    val jsModule = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    if (jsModule != null) {
                        jsModule.emit("videoCompressProgress", map)
                    }
                }
                lastProgress[0] = rounded
            }
        }
    }

    /**
     * Lower-cases the name with Locale.ROOT so the key does not depend on the device locale, and
     * replaces any earlier values with a single-element list.
     */
    fun putCacheControl(i: String) {
        @Suppress("UNCHECKED_CAST")
        val headers = delegate as LinkedHashMap<String, Any?>
        val name = "Cache-Control".lowercase(Locale.ROOT)
        headers[name] = listOf(i)
    }

    /**
     * True only when the ExtensionDisabledQuirk was present at construction and the device matches
     * one of the listed brand, device and extension-version combinations. Because && binds tighter
     * than ||, the camera id "0" test applies only to the last combination.
     */
    fun isQuirkDevice(cameraId: String): Boolean {
        if ((delegate as ExtensionDisabledQuirk?) != null) {
            val brand = Build.BRAND
            if ("google".equals(brand, ignoreCase = true) && "redfin".equals(Build.DEVICE, ignoreCase = true)
                && (!ExtensionVersions.isMinimumVersion(VersionLevel.advanced) || !ExtensionVersions.current().isSupported())
                || "motorola".equals(brand, ignoreCase = true) && ExtensionVersions.isMaximumVersion(VersionLevel.baseline)
                || "realme".equals(brand, ignoreCase = true) && ExtensionVersions.isMaximumVersion(VersionLevel.baseline)
                || "samsung".equals(brand, ignoreCase = true) && "a52sxq".equals(Build.DEVICE, ignoreCase = true)
                && cameraId == "0"
            ) {
                return true
            }
        }
        return false
    }

    /**
     * The mapper runs at once on the calling thread; its result is wrapped in an already-completed
     * future, and an exception from the mapper is thrown from `apply` itself.
     */
    override fun apply(input: Any?) = FutureUtils.immediateFuture((delegate as Mapper).apply(input))

    /**
     * Builds the platform ContentInfo from the held builder and wraps it.
     */
    override fun build(): androidx.core.view.f_2 {
        return androidx.core.view.f_2(PlatformWrapper((delegate as ContentInfo.Builder).build()))
    }

    /**
     * Collects the wrapped DataFlow through a MappingCollector built around the downstream
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        (delegate as DataFlow).collect(MappingCollector(collector, 0))
    }

    /**
     * Each factory getter re-wraps the raw boundary object returned by the wrapped factory as the
     * typed boundary interface through `castTo`.
     */
    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryProxies.castTo(
            StaticsBoundaryInterface::class.java,
            (delegate as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    /**
     * A fixed list naming message-listener and ArrayBuffer message support; `getWebViewFeatures`
     * instead reports the wrapped factory's own list.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryProxies.castTo(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (delegate as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter
        ) as WebkitToCompatConverterBoundaryInterface
    }

    // 로그인 결과 처리
    override fun onError(error: LoginError) {
        // Builds a `loginFinished` payload with the error text and `isCancelled` false, then
        // dispatches it on the button's surface. It uses the same event code 11 as `onCancel` and
        // the permission branch of `onSuccess`.
        val errorMap = Arguments.createMap().apply {
            putString("type", "loginFinished")
            putString("error", error.toString())
            putMap("result", Arguments.createMap().apply {
                putBoolean("isCancelled", false)
            })
        }

        (delegate as LoginButtonView).let { wrapper ->
            val surfaceId = UIManagerHelper.getSurfaceId(wrapper.context as ReactContext)
            wrapper.eventDispatcher.dispatchEvent(
                LoginEvent(surfaceId, wrapper.id, errorMap, 11)
            )
        }
    }

    override fun createWebView(webView: BridgeWebView): WebViewProviderBoundaryInterface {
        return BoundaryProxies.castTo(
            WebViewProviderBoundaryInterface::class.java,
            (delegate as WebViewProviderFactoryBoundaryInterface).createWebView(webView)
        ) as WebViewProviderBoundaryInterface
    }

    /**
     * The next index comes from the view that was passed in, but scrolling is done on the owner's
     * pager and only while user input is enabled there. The method returns true whether or not it
     * scrolled.
     */
    override fun perform(view: View): Boolean {
        val pagerView = view as PagerView
        val owner = delegate as AudioFormatBuilder
        val nextItem = pagerView.currentItem + 1
        val pager = owner.pager as PagerView
        if (pager.userInputEnabled) {
            pager.scrollToItem(nextItem, true)
        }
        return true
    }

    override fun getProvider(): CaptureConfigProvider {
        return delegate as CaptureConfigProvider
    }

    // 로그인 결과 처리
    override fun onCancel() {
        // Same event shape as `onError`, but with a null error and `isCancelled` true.
        val cancelMap = Arguments.createMap().apply {
            putString("type", "loginFinished")
            putString("error", null)
            putMap("result", Arguments.createMap().apply {
                putBoolean("isCancelled", true)
            })
        }

        (delegate as LoginButtonView).let { wrapper ->
            val surfaceId = UIManagerHelper.getSurfaceId(wrapper.context as ReactContext)
            wrapper.eventDispatcher.dispatchEvent(
                LoginEvent(surfaceId, wrapper.id, cancelMap, 11)
            )
        }
    }

    /**
     * Kind 3 closes the task and kind 4 does nothing. Any other kind treats the delegate as a
     * recorder, where `checkState` requires an active recording. Unless that recording is already
     * closed, it finishes with code 8 when there is no video output and code 6 otherwise, passing
     * the throwable.
     */
    override fun onFailure(t: Throwable) {
        when (kind) {
            3 -> {
                (delegate as CompletableTask).close()
                return
            }
            4 -> {}
            else -> {
                val recorder = delegate as VideoRecorderSession
                Checks.checkState(recorder.activeRecording != null, "In-progress recording shouldn't be null")
                if (!recorder.activeRecording!!.closed) {
                    Objects.toString(t)
                    Logs.debug("Recorder")
                    recorder.finishRecording(if (recorder.videoOutput == null) 8 else 6, t)
                }
            }
        }
    }

    override fun onPostMessage(
        view: WebView?,
        message: InvocationHandler?,
        sourceOrigin: Uri?,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler?
    ) {
        // Each message port is wrapped in its own PlatformWrapper.
        val webMessage =
            BoundaryProxies.castTo(WebMessageBoundaryInterface::class.java, message) as WebMessageBoundaryInterface
        val ports = webMessage.ports
        val portWrappers = arrayOfNulls<PlatformWrapper>(ports.size)
        for (i in ports.indices) {
            val port = ports[i]
            val wrapper = PlatformWrapper(7, false)
            wrapper.target = BoundaryProxies.castTo(WebMessagePortBoundaryInterface::class.java, port)
                    as WebMessagePortBoundaryInterface
            portWrappers[i] = wrapper
        }
        val compatMessage: DataHolder?
        if (WebFeatures.arrayBufferMessages.isSupported()) {
            val messagePayload = BoundaryProxies.castTo(
                WebMessagePayloadBoundaryInterface::class.java, webMessage.messagePayload
            ) as WebMessagePayloadBoundaryInterface
            val type = messagePayload.type
            if (type != 0) {
                if (type != 1) {
                    compatMessage = null
                } else {
                    val buffer = messagePayload.asArrayBuffer
                    compatMessage = DataHolder()
                    Objects.requireNonNull(buffer)
                    compatMessage.payload = null
                    compatMessage.type = 1
                }
            } else {
                val stringData = messagePayload.asString
                compatMessage = DataHolder(stringData)
            }
        } else {
            val data = webMessage.data
            compatMessage = DataHolder(data)
        }
        if (compatMessage != null) {
            val poster: IsomorphicObjectBoundaryInterface =
                BoundaryProxies.castTo(JsReplyProxyBoundaryInterface::class.java, replyProxy)
                        as JsReplyProxyBoundaryInterface
            // `getOrCreatePeer` ties one reply proxy object to each boundary reply proxy.
            val webReply = poster.getOrCreatePeer(ReplyPeerFactory(poster, 0)) as ReplyProxy
            // The delegate here is itself an adapter, and that inner adapter's delegate is the
            // BridgeWebView that receives messages.
            val webView = (delegate as DelegatingAdapter).delegate as BridgeWebView
            val type = compatMessage.type
            // Only string messages reach the WebView; an ArrayBuffer or unknown type throws
            // IllegalStateException naming the type it found.
            if (type != 0) {
                val text = StringBuilder("Wrong data accessor type detected. ")
                    .append(if (type != 0) if (type != 1) "Unknown" else "ArrayBuffer" else "String")
                    .append(" expected, but got ")
                    .append("String").toString()
                throw IllegalStateException(text)
            }
            // The message text and the source origin are passed on; a null origin fails on `!!`.
            webView.onMessage(compatMessage.payload as String, sourceOrigin!!.toString())
            return
        }
    }

    /**
     * Kind 3 ignores the result and kind 4 runs the stored Runnable. Kind 14 reports a finished
     * login with the granted and declined permissions converted through the button. Any other kind
     * finishes the recorder with the error code and cause it already holds.
     */
    override fun onSuccess(loginResult: Any?) {
        when (kind) {
            3 -> {
                loginResult as Void?
                return
            }

            4 -> {
                loginResult as Void?
                (delegate as Runnable).run()
                return
            }

            14 -> {
                val result = loginResult as LoginOutcome
                val dataMap = Arguments.createMap().apply {
                    putString("type", "loginFinished")
                    putString("error", null)
                    val resultMap = Arguments.createMap()
                    resultMap.putBoolean("isCancelled", false)
                    val wrapper = delegate as LoginButtonView
                    resultMap.putArray(
                        "grantedPermissions",
                        Arguments.fromJavaArgs(LoginButtonView.permissionArray(wrapper, result.grantedPermissions))
                    )
                    resultMap.putArray(
                        "declinedPermissions",
                        Arguments.fromJavaArgs(LoginButtonView.permissionArray(wrapper, result.declinedPermissions))
                    )
                    putMap("result", resultMap)
                }

                (delegate as LoginButtonView).let { wrapper ->
                    val surfaceId = UIManagerHelper.getSurfaceId(wrapper.context as ReactContext)
                    wrapper.eventDispatcher.dispatchEvent(
                        LoginEvent(surfaceId, wrapper.id, dataMap, 11)
                    )
                }
                return
            }

            else -> {
                loginResult as List<*>?
                Logs.debug("Recorder")
                val recorder = delegate as VideoRecorderSession
                recorder.finishRecording(recorder.errorCode, recorder.errorCause)
                return
            }
        }
    }

    override fun encode(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>): BitMatrix {
        // Only UPC-A is accepted. It is encoded by the wrapped writer with a leading "0", at the
        // size the caller passes.
        if (format != 15) {
            throw IllegalArgumentException("Can only encode UPC-A, but got " + BarcodeFormats.nameOf(format))
        }
        // Prefixing "0" turns a 12-digit UPC-A into the 13-digit EAN-13 form the wrapped EAN-13
        // writer expects, for example "012345678905" becomes "0012345678905". The hints pass
        // through unchanged.
        return (delegate as FormatWriter).encode("0$contents", 8, width, height, hints)
    }

    /**
     * `setLinkUri`, `setFlags` and `setExtras` each forward to ContentInfoCalls on the same
     * builder, so their effects add up before `build`.
     */
    override fun setLinkUri(linkUri: Uri) {
        ContentInfoCalls.setLinkUri(delegate as ContentInfo.Builder, linkUri)
    }

    override fun setFlags(flags: Int) {
        ContentInfoCalls.setFlags(delegate as ContentInfo.Builder, flags)
    }

    override fun setExtras(extras: Bundle) {
        ContentInfoCalls.setExtras(delegate as ContentInfo.Builder, extras)
    }

    override fun getWebViewFeatures(): Array<String> =
        (delegate as WebViewProviderFactoryBoundaryInterface).supportedFeatures

    companion object {
        // Joins the simple class names of the quirks; the joined text is not used.
        @JvmStatic
        fun describeQuirks(quirks: DelegatingAdapter) {
            val names = ArrayList<String>()
            val list = quirks.delegate as ArrayList<*>
            val size = list.size
            var i = 0
            while (i < size) {
                val quirk = list[i]
                i++
                names.add((quirk as DeviceQuirk).javaClass.simpleName)
            }
            val builder = StringBuilder()
            val iterator = names.iterator()
            // Appends the names separated by " | " and returns right after the last one; an empty
            // list leaves the builder empty.
            if (iterator.hasNext()) {
                while (true) {
                    builder.append(iterator.next() as CharSequence)
                    if (!iterator.hasNext()) {
                        return
                    }
                    builder.append(" | " as CharSequence)
                }
            }
        }
    }
}
