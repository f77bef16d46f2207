/*
 * Runs the React Native modules and buttons that FacebookPackage builds against a Robolectric
 * application and checks what JavaScript sees from them. Activity results are fed in directly
 * through the React context. Promises record their outcomes in order in one shared list, and JS
 * events are caught by a listener, so each test asserts on the sequence of settlements and emitted
 * events. setUp clears the token holder, its trackers and the current profile before every test,
 * because these singletons would otherwise keep state from earlier tests.
 */
package app.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.media.MediaCodecInfo
import android.os.Bundle
import android.os.Looper
import app.callback.PendingCall
import app.events.UiEvent
import app.gamerequest.GameRequestResult
import app.io.DataChunk
import app.media.CodecQueryException
import app.sdk.AccessToken
import app.sdk.DatabaseHolder
import app.sdk.GraphResponse
import app.sdk.Profile
import app.share.ShareResult
import app.widget.LoginButtonView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.reactnative.androidsdk.FBGameRequestDialogModule
import com.facebook.reactnative.androidsdk.FBGraphRequestModule
import com.facebook.reactnative.androidsdk.FBLoginButtonManager
import com.facebook.reactnative.androidsdk.FBLoginManagerModule
import com.facebook.reactnative.androidsdk.FBProfileModule
import com.facebook.reactnative.androidsdk.FBSDKDialogBaseJavaModule
import com.facebook.reactnative.androidsdk.FBShareDialogModule
import com.github.douglasjunior.reactNativeGetLocation.modules.ReactNativeGetLocationModule
import org.json.JSONObject
import platform.AttachmentStore
import platform.ProtocolUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import java.io.ByteArrayOutputStream
import java.nio.channels.Channels
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.BiConsumer

@RunWith(RobolectricTestRunner::class)
class FacebookJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ctx = ReactApplicationContext(app)
    private val events = CopyOnWriteArrayList<Pair<String, Any?>>()
    private val settled = CopyOnWriteArrayList<Any?>()
    private val pkg = FacebookPackage()
    private lateinit var modules: Map<String, Any>

    /**
     * Resolving appends the value and rejecting appends "reject:" plus the error message, both to
     * settled. Tests therefore read outcomes by position, in the order the promises settled.
     */
    private fun promise() = PromiseImpl({ settled += it[0] }, { settled += "reject:" + (it[0] as ReadableMap).getString("message") })
    /**
     * Passes a null activity; the modules under test react to the request code and intent alone.
     */
    private fun result(code: Int, resultCode: Int, data: Intent?) = ctx.onActivityResult(null, code, resultCode, data)
    /**
     * Converts the i-th settled value, which must be a ReadableMap, into a plain map so it can be
     * compared with mapOf.
     */
    private fun map(i: Int) = (settled[i] as ReadableMap).toHashMap()

    @Before
    fun setUp() {
        // The token holder is a process-wide singleton, so trackers and the current token from an
        // earlier test would otherwise leak into this one.
        DatabaseHolder.instance.get().trackers.clear()
        DatabaseHolder.instance.get().setCurrent(null, false)
        Profile.setCurrentProfile(null)
        // Every event emitted to JS is recorded as a name and data pair, in order.
        ctx.jsEventListeners += BiConsumer { name, data -> events += name to data }
        // associateBy keeps creation order and keys by module name, so the key list at the first
        // assertion also checks the order the package creates modules in.
        modules = pkg.createNativeModules(ctx).associateBy { it.name }
    }

    @Test
    fun packageListsModulesAndButtons() {
        assertEquals(listOf("FBAccessToken", "FBAppEventsLogger", "FBAppLink", "FBGameRequestDialog", "FBGraphRequest",
            "FBLoginManager", "FBMessageDialog", "FBProfile", "FBSettings", "FBShareDialog"), modules.keys.toList())
        val managers = pkg.createViewManagers(ctx)
        assertEquals(listOf("RCTFBLoginButton", "RCTFBSendButton", "RCTFBShareButton"), managers.map { it.name })
        // The view manager list must be read-only; adding to it throws.
        assertThrows(UnsupportedOperationException::class.java) { managers.add(managers[0]) }
    }

    @Test
    fun loginResolvesOnceAndTellsJsOfTheNewToken() {
        val login = modules["FBLoginManager"] as FBLoginManagerModule
        login.logInWithPermissions(Arguments.createArray().apply { pushString("public_profile"); pushString("email") }, promise())
        val data = Intent().putExtra("access_token", "T1").putExtra("user_id", "U1")
            .putStringArrayListExtra("declined_permissions", arrayListOf("email"))
        // The same login result is delivered twice below to show that the promise settles only
        // once and the second delivery is ignored.
        result(FBSDKDialogBaseJavaModule.LOGIN, Activity.RESULT_OK, data)
        result(FBSDKDialogBaseJavaModule.LOGIN, Activity.RESULT_OK, data)

        // Exactly one settlement despite two results.
        assertEquals(1, settled.size)
        // Granted permissions are the requested ones minus the declined ones: public_profile and
        // email minus email leaves public_profile.
        assertEquals(mapOf("isCancelled" to false, "grantedPermissions" to listOf("public_profile"),
            "declinedPermissions" to listOf("email")), map(0))
        assertEquals("T1", DatabaseHolder.instance.get().current!!.token)
        // single() also checks that the duplicate result did not emit a second token event.
        val (name, token) = events.single()
        assertEquals("fbsdk.accessTokenDidChange", name)
        assertEquals("U1", (token as ReadableMap).getString("userID"))

        login.logOut()
        // Logging out emits the same event name with null data.
        assertEquals("fbsdk.accessTokenDidChange" to null, events.last())
        // A listener that throws is added, and the token is then changed with notification on. The
        // test passes only if that exception does not escape setCurrent.
        ctx.jsEventListeners += BiConsumer { _, _ -> throw IllegalStateException("JS gone") }
        DatabaseHolder.instance.get().setCurrent(AccessToken("T2", null, null, null, null, null), true)
    }

    @Test
    fun sharesGoThroughTheAppsShareHandlingAndGameRequestsResolve() {
        val share = modules["FBShareDialog"] as FBShareDialogModule
        // Each share shows the dialog, answers the pending call with a result intent that carries
        // its call id, and then expects the pending call to be cleared and its attachments
        // directory removed.
        fun share(results: Bundle) {
            share.show(null, promise())
            val call = PendingCall.currentPendingCall
            // The second argument creates the directory, so its later absence shows that handling
            // the result deleted it.
            val attachments = AttachmentStore.getAttachmentsDirectory(call.callId, true)!!
            result(call.requestCode, Activity.RESULT_OK, Intent().putExtra(ProtocolUtils.EXTRA_CALL_ID, call.callId.toString())
                .putExtra(ProtocolUtils.EXTRA_PROTOCOL_VERSION, 2).putExtra(ProtocolUtils.EXTRA_RESULT_ARGS, results))
            assertNull(PendingCall.currentPendingCall)
            assertFalse(attachments.exists())
        }
        fun error(type: String) = Bundle().apply {
            putBundle("error", Bundle().apply { putString("error_type", type); putString("error_description", "no publish") })
        }
        share(Bundle().apply { putString("postId", "p-17") })
        // A UserCanceled error resolves as cancelled instead of rejecting.
        share(error("UserCanceled"))
        // Any other error type rejects with the error_description text.
        share(error("PermissionDenied"))
        (modules["FBGameRequestDialog"] as FBGameRequestDialogModule).show(null, promise())
        result(FBSDKDialogBaseJavaModule.GAME_REQUEST, Activity.RESULT_OK,
            Intent().putExtra("requestId", "R1").putStringArrayListExtra("to", arrayListOf("b", "a")))

        // Settlement order matches call order: the three shares, then the game request.
        assertEquals(mapOf("postId" to "p-17"), map(0))
        assertEquals(mapOf("isCancelled" to true), map(1))
        assertEquals("reject:no publish", settled[2])
        // Recipients keep the order they were given in; "b" before "a" shows they are not sorted.
        assertEquals(mapOf("requestId" to "R1", "to" to listOf("b", "a")), map(3))
        // The int picks which result each handler expects: kind 0 rejects a ShareResult and kind 1
        // rejects a GameRequestResult, both with a cast failure.
        assertThrows(ClassCastException::class.java) { PostResultHandler(promise(), 0).onSuccess(ShareResult("x")) }
        assertThrows(ClassCastException::class.java) { PostResultHandler(promise(), 1).onSuccess(GameRequestResult("r", arrayListOf())) }
    }

    @Test
    fun loginButtonSendsLogoutAndRedraws() {
        // Tag 5 and surface id 11 come back below as the event's viewTag and surfaceId.
        val button = FBLoginButtonManager(ctx).createView(5, ThemedReactContext(ctx, app, "main", 11))
        val sent = CopyOnWriteArrayList<UiEvent>()
        // Catches every UI event the dispatcher sends for tag 5.
        UIManagerHelper.getEventDispatcherForReactTag(ctx, 5).listeners += java.util.function.Consumer { sent += it as UiEvent }
        assertEquals("Log in with Facebook", button.text)

        button.performClick()
        // Clicking starts a login, and this result completes it; the button text and a
        // loginFinished event follow from it.
        result(FBSDKDialogBaseJavaModule.LOGIN, Activity.RESULT_OK, Intent().putExtra("access_token", "T"))
        assertEquals("Log out", button.text)
        assertEquals("loginFinished", sent.single().event.getString("type"))

        // Clearing the token with notification makes the button redraw and send a logout event
        // without any click.
        DatabaseHolder.instance.get().setCurrent(null, true)
        assertEquals("Log in with Facebook", button.text)
        val event = sent[1]
        // The event carries the surface id and view tag from creation; its kind is also 11 here.
        assertEquals(listOf(11, 5, 11), listOf(event.surfaceId, event.viewTag, event.kind))
        assertEquals(mapOf("type" to "logoutFinished"), event.event.toHashMap())
        // A listener built with kind 0 cannot handle a LoginButtonView and fails with a cast
        // error.
        assertThrows(ClassCastException::class.java) { LogoutListener(LoginButtonView(app), 0).onCurrentAccessTokenChanged(null) }
    }

    @Test
    fun graphBatchCollectsResultsByRequestIndex() {
        val graph = modules["FBGraphRequest"] as FBGraphRequestModule
        val calls = CopyOnWriteArrayList<Array<out Any?>>()
        // A timeout of 0.0 with no network in the test run: the callback fires before start
        // returns, so calls.single() can be read right away.
        graph.start(Arguments.createArray().apply { pushMap(Arguments.createMap().apply { putString("graphPath", "me") }) }, 0.0,
            Callback { calls += it })
        val (error, response, batch) = calls.single()
        assertNull(error)
        // The second callback argument is a fixed status message, and the error argument is null
        // even though the request failed.
        assertEquals(mapOf("result" to "batch finished executing or timed out"), (response as ReadableMap).toHashMap())
        // Per-request results are keyed by request index as a string. Each entry is a two-element
        // list of error then result: here [error map, null].
        val results = (batch as ReadableMap).toHashMap()["0"] as List<*>
        assertEquals("No connection to the Graph API for me", (results[0] as Map<*, *>)["errorMessage"])
        assertNull(results[1])
        // The module's pending-batch map is emptied once a batch finishes.
        assertEquals(0, FBGraphRequestModule.a(graph).size())

        // Registers batch 7 by hand so a single callback can be driven directly.
        FBGraphRequestModule.a(graph).put(7, Arguments.createMap())
        GraphRequestCallback(graph, 2, 7).onCompleted(GraphResponse(JSONObject("{\"id\":\"42\",\"n\":1}"), null))
        // Request index 2 of batch 7 stores [null, result] under "2". JSON numbers become doubles,
        // 1 to 1.0, while the string id stays "42".
        assertEquals(mapOf("2" to listOf(null, mapOf("id" to "42", "n" to 1.0))), FBGraphRequestModule.a(graph).get(7).toHashMap())
    }

    @Test
    fun chunkListAndCodecFailure() {
        val chunks = object : ResultHandler(3) { override fun onSuccess(result: Any?) {} }
        // Taken before any chunks are added.
        val first = chunks.payload
        chunks.addChunk(DataChunk("AB".toByteArray()))
        chunks.addChunk(null)
        chunks.addChunk(DataChunk("CDE".toByteArray()))
        // The earlier list stays empty, so adding chunks does not grow that list object.
        assertEquals(emptyList<Any>(), first)
        // The null chunk is skipped: 2 bytes of "AB" plus 3 of "CDE" make 5.
        assertEquals(5L, chunks.totalSize())
        val out = ByteArrayOutputStream()
        chunks.writeChunks(Channels.newChannel(out))
        assertEquals("ABCDE", out.toString())
        // toString joins the chunk contents with ';' inside brackets.
        assertEquals("[AB;CDE]", chunks.toString())

        val codec: MediaCodecInfo = MediaCodecInfoBuilder.newBuilder().setName("c2.test").build()
        // The codec has no capabilities for this mime type, so the constructor itself throws.
        val e = assertThrows(CodecQueryException::class.java) { object : ResultHandler(codec, "video/none") { override fun onSuccess(result: Any?) {} } }
        assertEquals("Unable to get CodecCapabilities for mime: video/none", e.message)
    }

    @Test
    fun profileWaitAndLocationTimeout() {
        val calls = CopyOnWriteArrayList<List<Any?>>()
        (modules["FBProfile"] as FBProfileModule).getCurrentProfile(Callback { calls += it.toList() })
        // With no current profile, the callback is held back.
        assertEquals(emptyList<Any>(), calls)
        Profile.setCurrentProfile(Profile("1", "Ann"))
        // Setting a profile fires the waiting callback once, with that profile.
        assertEquals(mapOf("userID" to "1", "name" to "Ann"), (calls.single()[0] as ReadableMap).toHashMap())
        Profile.setCurrentProfile(Profile("2", "Bob"))
        // Later profile changes do not call it again.
        assertEquals(1, calls.size)

        val timer = Timer()
        // Running the task calls the callback with no arguments.
        TimeoutTask(timer, Callback { calls += it.toList() }).run()
        assertEquals(emptyList<Any>(), calls.last())
        // After run, the timer rejects new tasks, which shows the task cancelled it.
        assertThrows(IllegalStateException::class.java) { timer.schedule(TimeoutTask(timer, null), 1) }

        val location = ReactNativeGetLocationModule(ctx)
        location.getCurrentLocation(Arguments.createMap().apply { putDouble("timeout", 60000.0) }, promise())
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 1.5; longitude = 2.5 })
        // The fix is delivered through the main looper, so the promise settles only after idling
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1.5, (settled.single() as ReadableMap).getDouble("latitude"), 0.0)

        location.getCurrentLocation(Arguments.createMap().apply { putDouble("timeout", 1.0) }, promise())
        val end = System.currentTimeMillis() + 5000
        // The 1 ms timeout fires off the test thread. Polls for up to 5 s until the second
        // settlement arrives.
        while (settled.size < 2 && System.currentTimeMillis() < end) Thread.sleep(5)
        assertEquals("reject:Location timed out", settled[1])
    }
}
