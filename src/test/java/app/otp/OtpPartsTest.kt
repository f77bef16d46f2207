/*
 * Checks separate pieces built mostly on their own: the digit-box layout and its binding to
 * OtpInput, the header-enrichment status text, and the missed-call and SMS resend paths with their
 * dialogs. It also covers ClickHandler on several kinds of targets, dispatchedOnIo, a media
 * download into MediaCache with its JavaScript events, and an audio format and camera lookup built
 * through MediaDownloadTask. The two resend tests reuse OtpHarness, so a held SMS or call stays in
 * delivered until the test replays it. The other tests need no server besides a local
 * MockWebServer.
 */
package app.otp

import android.app.Activity
import android.hardware.camera2.CameraManager
import android.media.MediaFormat
import android.text.method.PasswordTransformationMethod
import android.util.Range
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.Space
import android.widget.TextView
import app.audiosettings.AudioInputSettings
import app.camera2compat.CameraManagerWrapper
import app.camerainternal.AudioProfile
import app.crashguard.CrashGuard
import app.media.MediaDownloadTask
import app.mediaevents.MediaBuffers
import app.mediaevents.MediaCache
import app.otp.OtpHarness.Companion.dialog
import app.otp.OtpHarness.Companion.screen
import app.otp.network.dispatchedOnIo
import app.recording.AudioSpecification
import app.viewmodel.OtpViewModelFactory
import com.cyrodex.fia.R
import com.cyrodex.fia.activities.otp.ui.OtpInputLayout
import com.cyrodex.fia.activities.otp.ui.miscall.MiscallOtpFragment
import com.cyrodex.fia.activities.otp.ui.sms.SmsOtpFragment
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.views.view.ReactViewGroup
import com.facebook.react.views.view.ReactViewManager
import com.google.android.material.datepicker.s_2
import java.io.File
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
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
import org.robolectric.Shadows.shadowOf
import heotp.HeOtpViewModel
import otpinput.OtpInput

@RunWith(RobolectricTestRunner::class)
class OtpPartsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun digitBoxesShowAndTakeTheCode() {
        val layout = OtpInputLayout(app, null)
        val input = OtpInput(4)
        layout.setData(input)
        // Four boxes give seven children: each box sits at index 2*i with a Space between
        // neighbours.
        assertEquals(7, layout.childCount)
        assertTrue(layout.getChildAt(0) is EditText && layout.getChildAt(1) is Space && layout.getChildAt(6) is EditText)
        // A three-character value fills only the first three boxes and '*' shows as an empty box.
        // The null update leaves the boxes as they were, as the next assertion shows.
        layout.update("1*3")
        layout.update(null)
        val boxes = (0..3).map { layout.getChildAt(2 * it) as EditText }
        assertEquals(listOf("1", "", "3", ""), boxes.map { it.text.toString() })
        boxes[3].setText("9")
        // Typing flows back into input.value, with '*' for each empty box: setting box 4 to 9
        // gives 1*39, and clearing box 1 gives **39.
        assertEquals("1*39", input.value)
        boxes[0].setText("")
        assertEquals("**39", input.value)
        // Five characters for four boxes throws rather than being cut short.
        assertThrows(IndexOutOfBoundsException::class.java) { layout.update("12345") }
    }

    @Test
    fun heTextWaitsForTheNetworkAndOperator() {
        val model = HeOtpViewModel(app)
        model.primaryState.value = "MOBILE"
        model.resume()
        // With only the network type known, resume leaves the text null.
        assertNull(model.isOtpGoodToGo.value)
        model.secondaryState.value = "Carrier"
        model.resume()
        // Once the operator is known too, resume builds the text from both.
        assertEquals("Verifying your number over MOBILE (Carrier)…", model.isOtpGoodToGo.value)
    }

    @Test
    fun miscallResendAndItsCallbacks(): Unit = OtpHarness("miscall").use { h ->
        val activity = h.open("+15550100", "login")
        val f = screen(activity) as MiscallOtpFragment
        assertEquals("+15550100", f.viewModel.phoneNumber.value)
        val shown = f.requireView().findViewById<TextView>(R.id.txt_show_mobile).text.toString()
        // The first screen names the phone and carries no resend wording.
        assertTrue(shown.contains("+15550100") && !shown.contains("Resent"))
        // The view-model producers.
        assertSame(activity, MiscallOtpProvider(f, 0)())
        assertTrue(MiscallOtpProvider(f, 1)() is OtpViewModelFactory)
        assertSame(f, MiscallOtpFragmentProvider(f, 1)())
        assertSame(activity.defaultViewModelProviderFactory, MiscallOtpViewModelFactoryProvider(f, lazy { activity }, 0)())
        // A masked phone asks for nothing and tells why.
        MiscallOtpCallback(f, 2)("+1555****00")
        ClickHandler(f, 0).onClick(f.requireView())
        assertEquals("Missed-call code" to "The phone number is hidden, so no new code can be requested.", dialog())
        // Resend with the progress dialog; the new call's number verifies.
        val first = f.otpViewModel.result.value!!.transactionId
        MiscallOtpCallback(f, 2)("+15550100")
        ClickHandler(f, 0).onClick(f.requireView())
        assertEquals("Requesting a new code" to "Please wait…", dialog())
        // After open, autoDeliver is off, so the second call waits in delivered and is replayed by
        // hand.
        h.waitUntil { h.delivered.size == 2 && f.otpViewModel.result.value!!.transactionId != first }
        h.deliver(h.delivered[1])
        h.waitUntil { activity.isFinishing }
        // The progress dialog is gone once the new call verifies.
        assertFalse(f.dialog!!.isShowing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries the resent transaction's id, not the first one.
        assertEquals(f.otpViewModel.result.value!!.transactionId, shadowOf(activity).resultIntent.getStringExtra("transactionId"))
        // A failed request falls back to the default message; no result throws.
        MiscallOtpCallback(f, 3)(null)
        // A null from a failed request shows the fallback message.
        assertEquals("The code could not be requested.", dialog()?.second)
        f.otpViewModel.result.value = null
        // With no result left in the view-model, provider 1 throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { MiscallOtpProvider(f, 1)() }
    }

    @Test
    fun smsResendAndItsErrors(): Unit = OtpHarness("sms").use { h ->
        val activity = h.open("+15550100", "login")
        val f = screen(activity) as SmsOtpFragment
        assertEquals("+15550100", f.smsViewModel.phoneNumber.value)
        val first = f.requestViewModel.result.value!!.transactionId
        // The resend button sends a new request; success shows as a second delivery under a new
        // transactionId.
        f.requireView().findViewById<Button>(R.id.resend).performClick()
        h.waitUntil { h.delivered.size == 2 && f.requestViewModel.result.value!!.transactionId != first }
        // Kind 4 on the fragment also resends and first shows the progress dialog.
        ClickHandler(f, 4).onClick(f.requireView())
        assertEquals("Requesting a new code", dialog()?.first)
        h.waitUntil { h.delivered.size == 3 }
        // With the server closed, the next resend fails with the Request Failed dialog.
        h.server.close()
        ClickHandler(f, 4).onClick(f.requireView())
        h.waitUntil { dialog()?.first == "Request Failed" }
        // A masked number is refused with the hidden-number message under the same title, and the
        // flow stays open.
        f.smsViewModel.phoneNumber.value = "+1555****00"
        ClickHandler(f, 4).onClick(f.requireView())
        assertEquals("Request Failed" to "The phone number is hidden, so no new code can be requested.", dialog())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun otherClickKinds() {
        val field = EditText(app).apply { setText("secret"); setSelection(3) }
        val clear = b5.d_2(field)
        ClickHandler(clear, 1).onClick(field)
        // The click empties the field.
        assertEquals("", field.text.toString())
        // Built around null, the click must complete without throwing.
        ClickHandler(b5.d_2(null), 1).onClick(field)
        val toggle = b5.w_2(field.apply { setText("pw"); transformationMethod = PasswordTransformationMethod.getInstance(); setSelection(1) })
        ClickHandler(toggle, 3).onClick(field)
        // The first click shows the text unmasked and keeps the caret at 1; the second click puts
        // the password mask back.
        assertEquals(listOf(true, null, 1), listOf(toggle.passwordShown, field.transformationMethod, field.selectionEnd))
        ClickHandler(toggle, 3).onClick(field)
        assertTrue(field.transformationMethod is PasswordTransformationMethod)
        // Only checked not to throw.
        ClickHandler(b5.k(AutoCompleteTextView(app)), 2).onClick(field)
        val picker = s_2(Button(app), CheckBox(app))
        ClickHandler(picker, 6).onClick(field)
        assertEquals(listOf(1, true, false, 1), listOf(picker.Z, picker.k0.isChecked, picker.m0.isEnabled, picker.rebuilds))
        picker.g().a = 0L
        ClickHandler(picker, 6).onClick(field)
        assertTrue(picker.Z == 0 && picker.m0.isEnabled)
        val group = ReactViewGroup(app).apply { id = 7 }
        ClickHandler(group, 5).onClick(field.apply { id = 9 })
        // The click reports the group's id and the clicked view's id, 7 then 9, as the last entry
        // in ReactViewManager.jsClicks.
        assertEquals(listOf(7, 9), ReactViewManager.jsClicks.last().toList())
        // Facebook button: the tap is logged, then the internal listener wins over the external one.
        val clicks = mutableListOf<String>()
        val button = u2.s_2(app, "fb_login_tap").apply { c = View.OnClickListener { clicks += "c" } }
        ClickHandler(button, 11).onClick(button)
        button.Q = View.OnClickListener { clicks += "Q" }
        ClickHandler(button, 11).onClick(button)
        // Each click ran exactly one listener, so the list holds one entry per click.
        assertEquals(listOf("c", "Q"), clicks)
        // Both clicks logged the button's event name.
        assertEquals(listOf("fb_login_tap", "fb_login_tap"), v2.m_2.logged.takeLast(2))
        // A throwing listener is shielded, and the shield skips the button's class from then on.
        button.Q = View.OnClickListener { error("boom") }
        ClickHandler(button, 11).onClick(button)
        assertTrue(CrashGuard.isBlocked(u2.s_2::class.java))
        val dialog = n3.X_2(app).apply { show() }
        ClickHandler(dialog, 10).onClick(field)
        // The click dismisses the shown dialog.
        assertFalse(dialog.isShowing)
        val popup = PopupWindow(app)
        // Only checked not to throw.
        ClickHandler(w3.i_2(popup), 13).onClick(field)
    }

    @Test
    fun dispatchedOnIoRunsOnTheIoPool() {
        var thread = ""
        val block = dispatchedOnIo { thread = Thread.currentThread().name }
        // dispatchedOnIo returns a function of a scope. Called under runBlocking, it still moves
        // the block onto a Dispatchers.IO thread, and those threads carry DefaultDispatcher names
        // because IO shares that pool.
        runBlocking { block(this) }
        assertTrue(thread, thread.startsWith("DefaultDispatcher"))
    }

    @Test
    fun mediaDownloadToTheCache(): Unit = MockWebServer().use { server ->
        val events = mutableListOf<Pair<String, Any?>>()
        // Records every event sent to JavaScript as name and payload.
        MediaBuffers.reactContext = ReactApplicationContext(app).apply { jsEventListeners.add { n, d -> events += n to d } }
        server.enqueue(MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(ByteArray(10000))))
        server.enqueue(MockResponse().setResponseCode(404))
        val client = OkHttpClient()
        // Starts with no permits, so each acquire blocks until the task releases one when its
        // download ends, whether it succeeds or fails.
        val done = Semaphore(0)
        val path = AtomicReference<String?>()
        client.newCall(Request.Builder().url(server.url("/a")).build())
            .enqueue(MediaDownloadTask(ReactApplicationContext(app), "m1", done, 3, path))
        done.acquire()
        // The URL has no extension, yet the file ends in .png like the Content-Type, and its path
        // is registered in MediaCache.paths.
        assertTrue(path.get()!!.endsWith(".png") && path.get() in MediaCache.paths)
        assertEquals(10000L, File(path.get()!!.removePrefix("file://")).length())
        // The last event reports 100 percent with the index and message id given to the task.
        assertEquals(mapOf("progress" to 100, "index" to 3, "messageId" to "m1"), events.last().second)
        client.newCall(Request.Builder().url(server.url("/b")).build())
            .enqueue(MediaDownloadTask(ReactApplicationContext(app), "m2", done, 4, AtomicReference()))
        done.acquire()
        // MockWebServer's reason phrase for a 404 is Client Error, and it ends up in the error
        // event's message.
        assertEquals("onMediaDownloadError" to mapOf("message" to "Failed to download media: Client Error", "messageId" to "m2"), events.last())
    }

    @Test
    fun audioEncoderConfigAndCameraPairing() {
        val format = MediaDownloadTask(
            "audio/mp4a-latm", 2, AudioSpecification(Range(64000, 128000)), AudioInputSettings(1, 22050), AudioProfile(96000, 2, 44100)
        ).get() as MediaFormat
        // The bit rate is the range's lower bound, 64000, not the profile's 96000.
        assertEquals(64000, format.getInteger(MediaFormat.KEY_BIT_RATE))
        assertEquals(2, format.getInteger(MediaFormat.KEY_AAC_PROFILE))
        // The channel count 1 comes from the input settings, not the profile's 2.
        assertEquals(1, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT))
        val cameras = MediaDownloadTask(CameraManagerWrapper(app.getSystemService(CameraManager::class.java)!!))
        // No camera pairs with id "0" here, so the lookup returns null.
        assertNull(cameras.findMatchingCameraId("0"))
    }
}
