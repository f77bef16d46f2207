package app.nativebridge

import analytics.EventLogger
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.callback.PendingCall
import app.callback.Registry
import app.crashguard.CrashGuard
import app.sdk.ErrorInfo
import app.sdk.AccessToken
import app.sdk.GraphRequestListener
import collections.BuilderList
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.MutableData
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers
import com.nimbusds.jose.util.Base64
import errors.CodedException
import imageloading.LoadRequest
import imageloading.OtpHttpClient
import modelassets.ModelFiles
import modelassets.ModelManager
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import platform.AttachmentStore
import platform.ProtocolUtils
import sdkcore.ParcelableResource
import sdkcore.RequestMethod
import sdkcore.SdkSettings
import sharemodel.PhotoContent
import sharemodel.PhotoItem
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.ParseException
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class NativeBridgeUtilsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun snapshotsBecomeJsMapsAndSparseArrays() {
        val tree = mapOf("list" to mapOf("0" to "x", "2" to true, "5" to 3), "obj" to mapOf("0" to 1, "7" to 2), "s" to "t")
        // The event carries the previousChildName key even when its value is null.
        val event = NativeBridgeUtils.createSnapshotEvent(DataSnapshot("root", tree, 1.5), null).toHashMap()
        assertTrue(event.containsKey("previousChildName") && event["previousChildName"] == null)
        val snap = event["snapshot"] as Map<*, *>
        assertEquals(listOf("list", "obj", "s"), snap["childKeys"])
        assertEquals(1.5, snap["priority"])
        // Numbers reach JS as doubles, so 3 children count as 3.0.
        assertEquals(3.0, snap["childrenCount"])
        val value = snap["value"] as Map<*, *>
        // Keys 0, 2, 5 of 3 children stay under 2n-1: an array with the gaps as nulls.
        assertEquals(listOf("x", null, true, null, null, 3.0), value["list"])
        // Key 7 of 2 children is past 2n-1: a map.
        assertEquals(mapOf("0" to 1.0, "7" to 2.0), value["obj"])
        assertEquals("t", value["s"])
        // A leaf snapshot gives its value and reports no children.
        val leaf = NativeBridgeUtils.snapshotToMap(DataSnapshot("n", 4)).toHashMap()
        assertEquals(4.0, leaf["value"])
        assertEquals(false, leaf["hasChildren"])
        // A list in mutable data becomes a native array, and nested maps are kept inside it.
        val data = NativeBridgeUtils.mutableDataToNativeValue(MutableData(null, listOf("a", mapOf("k" to false))))
        assertTrue(data is WritableNativeArray)
        assertEquals(listOf("a", mapOf("k" to false)), (data as WritableNativeArray).toArrayList())
        // A value of an unsupported type gives null.
        assertNull(NativeBridgeUtils.toNativeValue(DataSnapshot("x", Any())))
    }

    @Test
    fun firebaseErrorsRejectWithTheirCode() {
        val rejected = ArrayList<String>()
        val promise = object : Promise {
            override fun resolve(value: Any?) {}
            override fun reject(code: String?, message: String?) { rejected += "$code:$message" }
            override fun reject(code: String?, message: String?, throwable: Throwable?) {}
            override fun reject(throwable: Throwable?) {}
        }
        // The exception's code and message become the reject code and message.
        NativeBridgeUtils.rejectWithFirebaseError(promise, CodedException("database/permission-denied", "denied"))
        assertEquals(listOf("database/permission-denied:denied"), rejected)
        // Only coded exceptions are accepted; a plain Exception fails the cast.
        assertThrows(ClassCastException::class.java) { NativeBridgeUtils.rejectWithFirebaseError(promise, Exception()) }
    }

    @Test
    fun photoAttachmentsAreWrittenForTheCall() {
        val callId = UUID.randomUUID()
        val source = File(app.filesDir, "p.png").apply { writeText("png") }
        // Four items: one from a bitmap, one from a file URI, one with neither, and a null. Only
        // the first two give attachments.
        val photos = listOf(PhotoItem(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), Uri.parse("content://ignored")), PhotoItem(null, Uri.fromFile(source)), PhotoItem(null, null), null)
        val uris = NativeBridgeUtils.collectPhotoAttachments(PhotoContent(photos), callId)!!
        assertEquals(2, uris.size)
        val dir = AttachmentStore.getAttachmentsDirectory(callId, false)!!
        // The file item is copied into the call's attachment directory under the returned name,
        // byte for byte.
        assertEquals("png", File(dir, uris[1].lastPathSegment!!).readText())
        // The bitmap item is written out as a non-empty file.
        assertTrue(File(dir, uris[0].lastPathSegment!!).length() > 0)
        assertNull(NativeBridgeUtils.collectPhotoAttachments(null, callId))
        assertNull(NativeBridgeUtils.collectPhotoAttachments(PhotoContent(null), callId))
    }

    private fun resultIntent(call: PendingCall, results: Bundle) = Intent()
        .putExtra(ProtocolUtils.EXTRA_CALL_ID, call.callId.toString())
        .putExtra(ProtocolUtils.EXTRA_PROTOCOL_VERSION, ProtocolUtils.RESULT_ARGS_VERSION)
        .putExtra(ProtocolUtils.EXTRA_RESULT_ARGS, results)

    @Test
    fun shareResultsOfOtherCallsAreLeftAndStaticCallbacksTakeTheirs() {
        val call = PendingCall(7).also { PendingCall.registry.setPendingCall(it) }
        // Request code 8 does not match the pending call's code 7, so the result is declined.
        assertFalse(NativeBridgeUtils.handleShareResult(8, resultIntent(call, Bundle()), null))
        // An intent without a call id is declined too.
        assertFalse(NativeBridgeUtils.handleShareResult(7, Intent(), null))
        // Declined results leave the pending call in place.
        assertSame(call, PendingCall.currentPendingCall)
        // A registered static callback takes the result through any registry.
        NativeBridgeUtils.reportCode(7)
        assertTrue(Registry().onActivityResult(7, Activity.RESULT_OK, resultIntent(call, Bundle())))
        assertNull(PendingCall.currentPendingCall)
    }

    @Test
    fun shareOutcomeIsLoggedWhenLoggingIsOn() {
        EventLogger.logged.clear()
        // Logged, because logging is still on at this point.
        NativeBridgeUtils.logShareOutcome("error", "boom")
        SdkSettings.eventLogging = false
        // Not logged, because logging is off; single() below proves only the first call was
        // recorded.
        NativeBridgeUtils.logShareOutcome("succeeded", null)
        // Restored so that later tests still log.
        SdkSettings.eventLogging = true
        val (name, params) = EventLogger.logged.single()
        assertEquals("fb_share_dialog_result", name)
        assertEquals("error" to "boom", params.getString("fb_share_dialog_outcome") to params.getString("error_message"))
    }

    @Test
    fun stagingRequestsTakeFileAndContentUris() {
        val file = File(app.filesDir, "stage.jpg").apply { writeText("x") }
        val token = AccessToken("t", "app", "u", null, null, null)
        val done = GraphRequestListener { }
        val request = NativeBridgeUtils.createStagingRequest(token, Uri.fromFile(file), done)
        // Uploads always go to me/staging_resources by POST with the given token.
        assertEquals("me/staging_resources" to RequestMethod.POST, request.graphPath to request.httpMethod)
        assertSame(token, request.accessToken)
        // A file URI is opened into a file descriptor.
        assertTrue(request.parameters.getParcelable<ParcelableResource>("file")!!.resource is android.os.ParcelFileDescriptor)
        val content = Uri.parse("content://media/1")
        // A content URI is passed through as the same Uri object.
        assertSame(content, NativeBridgeUtils.createStagingRequest(token, content, done).parameters.getParcelable<ParcelableResource>("file")!!.resource)
        // Any other scheme, such as http, is rejected.
        assertThrows(ErrorInfo::class.java) { NativeBridgeUtils.createStagingRequest(token, Uri.parse("http://x/y.jpg"), done) }
        // A file URI to a missing file fails when it is opened.
        assertThrows(FileNotFoundException::class.java) { NativeBridgeUtils.createStagingRequest(token, Uri.fromFile(File(app.filesDir, "none")), done) }
        // The extension comes back with its leading dot.
        assertEquals(".jpg", NativeBridgeUtils.getFileExtension(Uri.fromFile(file)))
        // A URI with no extension gives null.
        assertNull(NativeBridgeUtils.getFileExtension(Uri.parse("content://media")))
    }

    @Test
    fun modelAssetsAreParsedAndPrefetched() {
        val json = JSONObject("""{"use_case":"uc","asset_uri":"x","version_id":2,"thresholds":["0.5","0.25"]}""")
        val config = NativeBridgeUtils.parseAssetConfig(json)!!
        // Threshold strings are parsed into floats in order.
        assertArrayEquals(floatArrayOf(0.5f, 0.25f), config.thresholds, 0f)
        // A config without asset_uri is not parsed at all.
        assertNull(NativeBridgeUtils.parseAssetConfig(JSONObject("""{"use_case":"uc","version_id":2,"thresholds":[]}""")))
        val dir = ModelFiles.getDirectory()!!
        val old = File(dir, "uc_1").apply { writeText("old") }
        val current = File(dir, "uc_2").apply { writeText("new") }
        val done = ArrayList<Any?>()
        // Version 2 already has its file, uc_2, so it is returned right away and the older uc_1 is
        // deleted.
        NativeBridgeUtils.prefetchAssets(config, done)
        assertFalse(old.exists())
        assertEquals(listOf(current), done)
        // Not there yet: downloaded from the asset URI.
        val asset = File(app.filesDir, "asset.bin").apply { writeText("model") }
        val downloaded = ArrayList<Any?>()
        // Version 3 has no file yet, so it is downloaded from a file URI on another thread.
        NativeBridgeUtils.prefetchAssets(NativeBridgeUtils.parseAssetConfig(json.put("version_id", 3).put("asset_uri", asset.toURI().toString()))!!, downloaded)
        val end = System.currentTimeMillis() + 10_000
        // The callback comes from another thread, so the list is read under its lock while polling
        // for up to 10 s.
        while (synchronized(downloaded) { downloaded.isEmpty() } && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals("model", (downloaded.single() as File).readText())
        // Storing version 3 removes the version 2 file.
        assertFalse(current.exists())
        // A bad threshold shields ModelManager: from then on thresholds stay null.
        assertNull(NativeBridgeUtils.parseAssetConfig(JSONObject(json.toString()).put("thresholds", org.json.JSONArray(listOf("x"))))!!.thresholds)
        assertTrue(CrashGuard.isDisabled(ModelManager.INSTANCE))
        // Even a valid config now gives null thresholds.
        assertNull(NativeBridgeUtils.parseAssetConfig(json)!!.thresholds)
    }

    @Test
    fun errorResultsPickTheirFactory() {
        val request = LoadRequest("u", fallbackFactory = { "fallback" }, errorFactory = { "error" })
        // An OtpHttpClient error picks the fallback factory and an IOException picks the error
        // factory.
        assertEquals("fallback", NativeBridgeUtils.createErrorResult(request, OtpHttpClient()).image)
        assertEquals("error", NativeBridgeUtils.createErrorResult(request, IOException()).image)
        val defaults = LoadRequest("u", defaults = LoadRequest.Defaults(errorFactory = { "default" }))
        // Without a factory on the request, the defaults' error factory is used.
        assertEquals("default", NativeBridgeUtils.createErrorResult(defaults, OtpHttpClient()).image)
    }

    @Test
    fun certificatesDigestsHandlersAndInvokers() {
        assertNull(NativeBridgeUtils.parseCertificates(null))
        assertEquals(listOf(Base64("a"), Base64("b")), NativeBridgeUtils.parseCertificates(listOf("a", "b")))
        // A null entry fails, and the message gives its index: position 1 here.
        val bad = assertThrows(ParseException::class.java) { NativeBridgeUtils.parseCertificates(listOf("a", null)) }
        assertEquals("The X.509 certificate at position 1 must not be null", bad.message)
        // A non-string entry fails too.
        assertThrows(ParseException::class.java) { NativeBridgeUtils.parseCertificates(listOf(1)) }
        // The digest name maps to its object identifier.
        assertEquals("2.16.840.1.101.3.4.2.1", NativeBridgeUtils.getDigestAlgorithm("SHA-256").id)
        assertSame(NISTObjectIdentifiers.id_shake256, NativeBridgeUtils.getDigestAlgorithm("SHAKE256"))
        // Names are case-sensitive: lower-case "sha-256" is rejected.
        assertThrows(IllegalArgumentException::class.java) { NativeBridgeUtils.getDigestAlgorithm("sha-256") }
        val handler = NativeBridgeUtils.createHandler(Looper.getMainLooper())
        // The handler must be asynchronous, read through its private flag.
        assertTrue(Handler::class.java.getDeclaredField("mAsynchronous").apply { isAccessible = true }.getBoolean(handler))
        val context = ReactApplicationContext(app)
        // The context's own invoker holder is returned.
        assertSame(context.jsCallInvokerHolder, NativeBridgeUtils.getJsCallInvokerHolder(context))
    }

    @Test
    fun byteAndStreamHelpers() {
        val bytes = NativeBridgeUtils.toAsciiBytes("PK\u0003")
        // The ASCII bytes of "PK" are 80 and 75, so the prefix matches.
        assertTrue(NativeBridgeUtils.startsWith(bytes, byteArrayOf(80, 75)))
        // At index 2 only the byte 3 remains, so the two-byte pattern cannot fit and the match
        // fails.
        assertFalse(NativeBridgeUtils.matchesAt(2, bytes, byteArrayOf(3, 0)))
        val out = ByteArrayOutputStream()
        // Copies exactly the given count: all 20000 bytes.
        NativeBridgeUtils.copyBytes(ByteArrayInputStream(ByteArray(20000) { it.toByte() }), out, 20000)
        assertEquals(20000, out.size())
        // A read that gives fewer bytes than asked fails.
        assertThrows(IOException::class.java) { NativeBridgeUtils.copyBytes(ByteArrayInputStream(ByteArray(10)), out, 11) }
        val copy = ByteArrayOutputStream()
        // Copies the whole stream until it ends: 9000 bytes.
        NativeBridgeUtils.copyStream(ByteArrayInputStream(ByteArray(9000)), copy)
        assertEquals(9000, copy.size())
        NativeBridgeUtils.closeQuietly(Closeable { throw IOException() })
        // Only IOException is swallowed; other exceptions pass through.
        assertThrows(IllegalStateException::class.java) { NativeBridgeUtils.closeQuietly(Closeable { throw IllegalStateException() }) }
    }

    @Test
    fun collectionAndCodeHelpers() {
        val array = arrayOf<Any?>(1, 2, 3, 4)
        // Nulls indices 1 and 2; the end index 3 is excluded.
        NativeBridgeUtils.clearRange(array, 1, 3)
        assertArrayEquals(arrayOf<Any?>(1, null, null, 4), array)
        val self = BuilderList<Any>()
        // Prints the two elements that start at index 1. An element that is the collection itself
        // prints as "(this Collection)".
        assertEquals("[4, (this Collection)]", NativeBridgeUtils.arrayToString(arrayOf(1, 4, self), 1, 2, self))
        assertArrayEquals(longArrayOf(1, 2), NativeBridgeUtils.toLongArray(intArrayOf(1, 2)))
        val longs = longArrayOf(5)
        // A long array is returned as the same instance, not a copy.
        assertSame(longs, NativeBridgeUtils.toLongArray(longs))
        // Anything that is not an int or long array gives null.
        assertNull(NativeBridgeUtils.toLongArray("x"))
        // Each code goes up by one, except 17, which wraps to 0.
        assertEquals(listOf(1, 15, 16, 17, 0), listOf(0, 14, 15, 16, 17).map(NativeBridgeUtils::incrementCode))
    }
}
