/*
 * Drives the whole one-time-code flow through OtpHarness, one test per channel and outcome: SMS,
 * missed call and header enrichment, plus request errors and an unrecognised function. A test
 * starts OtpActivity with a phone and a function, then pumps the main looper with waitUntil until
 * a dialog, a screen or finishing shows up. It then checks the activity's result code and
 * transactionId extra. Tests that type or read the code use open, which holds the server's SMS or
 * call in delivered so the test can read or replay it.
 */
package app.otp

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import app.otp.OtpHarness.Companion.clickOk
import app.otp.OtpHarness.Companion.dialog
import app.otp.OtpHarness.Companion.screen
import app.otp.OtpHarness.Companion.texts
import com.cyrodex.fia.R
import com.cyrodex.fia.activities.otp.ui.he.HeOtpFragment
import com.cyrodex.fia.activities.otp.ui.miscall.MiscallOtpFragment
import com.cyrodex.fia.activities.otp.ui.request.RequestOtpFragment
import com.cyrodex.fia.activities.otp.ui.sms.SmsOtpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OtpFlowTest {
    /**
     * Fails right here unless the activity set RESULT_OK, so a cancelled flow can't pass as a
     * missing transactionId.
     */
    private fun transactionId(activity: Activity): String? {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getStringExtra("transactionId")
    }

    @Test
    fun smsCodeIsReadFromTheSmsAndEndsWithTheTransaction(): Unit = OtpHarness("sms").use { h ->
        val activity = h.start("+15550100", "login").get()
        h.waitUntil { dialog()?.first == "SMS Success" }
        h.waitUntil { activity.isFinishing }
        val id = transactionId(activity)
        assertNotNull(id)
        // One delivery only: the flow reached success without a second request.
        assertEquals(1, h.delivered.size)
    }

    @Test
    fun leavingWhileTheSuccessDialogShowsEndsQuietly(): Unit = OtpHarness("sms").use { h ->
        val controller = h.start("+15550100", "login")
        h.waitUntil { dialog()?.first == "SMS Success" }
        // The activity is finished and destroyed while the success dialog is up. The clock then
        // runs three seconds ahead so any delayed completion fires, and the result must still be
        // RESULT_CANCELED.
        controller.get().finish()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).resultCode)
    }

    @Test
    fun typedCodeIsCheckedAndAWrongOneEndsWithTheError(): Unit = OtpHarness("sms").use { h ->
        val activity = h.open("+15550100", "register")
        assertTrue(screen(activity) is SmsOtpFragment)
        val view = screen(activity)!!.requireView()
        assertEquals("Enter the code sent by SMS to +15550100", texts(view)[0])
        // Each delivered entry is channel, phone, payload; the code is the payload's last six
        // characters.
        val code = h.delivered[0][2].takeLast(6)
        // Adds one to each digit modulo 10, so 4 becomes 5 and 9 becomes 0, making every box
        // differ from the real code.
        val wrong = code.map { '0' + (it - '0' + 1) % 10 }
        // texts yields the prompt first and one more text last; the six entries between are the
        // boxes, '_' while empty.
        val boxes = texts(view).drop(1).dropLast(1)
        assertEquals(List(6) { "_" }, boxes)
        (0 until 6).forEach { i -> view.findViewById<android.view.ViewGroup>(R.id.field_pin).getChildAt(2 * i).let { (it as EditText).setText(wrong[i].toString()) } }
        // No submit button is pressed; filling the boxes alone leads to the check and the error
        // dialog.
        h.waitUntil { dialog()?.first == "Error has occurred" }
        assertEquals("The code is not valid.", dialog()?.second)
        clickOk()
        // Dismissing the error ends the flow as cancelled.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun missedCallNumberGivesTheCode(): Unit = OtpHarness("miscall").use { h ->
        val activity = h.open("+15550100", "transaction")
        assertTrue(screen(activity) is MiscallOtpFragment)
        val view = screen(activity)!!.requireView()
        view.findViewById<Button>(R.id.btn_wa_continue).performClick()
        // open holds the call back, so after Continue the screen must still be waiting.
        assertFalse(activity.isFinishing)
        // Replays the held call, whose number carries the code in its last four digits.
        h.deliver(h.delivered[0])
        h.waitUntil { activity.isFinishing }
        // The four boxes sit at texts indices 1 to 4 and show those digits.
        assertEquals(h.delivered[0][2].takeLast(4).map { it.toString() }, texts(view).subList(1, 5))
        assertNotNull(transactionId(activity))
    }

    @Test
    fun headerEnrichmentVerifiesTheNumberTheCarrierTells(): Unit = OtpHarness("he").use { h ->
        h.server.enrichedNumber = "+15550100"
        val activity = h.start("+15550100", "forget password").get()
        h.waitUntil { activity.isFinishing }
        assertTrue(screen(activity) is HeOtpFragment)
        assertNotNull(transactionId(activity))
    }

    @Test
    fun headerEnrichmentOfAnotherNumberKeepsWaiting(): Unit = OtpHarness("he").use { h ->
        h.server.enrichedNumber = "+15550999"
        val activity = h.start("+15550100", "login").get()
        // Until the screen has a view there is nothing to read, so the condition answers false
        // instead of failing.
        h.waitUntil { texts(screen(activity)?.view ?: return@waitUntil false).any { it.startsWith("Verifying") } }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun requestErrorsShowTheServersMessageAndEnd() {
        // A rejected request: the server's sealed message.
        OtpHarness("sms").use { h ->
            val activity = h.start("12", "login").get()
            h.waitUntil { dialog() != null }
            // The server rejects "12" and its message appears word for word in the dialog.
            assertEquals("Error has occurred" to "Invalid phone number: 12", dialog())
            clickOk()
            assertTrue(activity.isFinishing)
        }
        // A client that can't be set up (a bad server setting) fails before asking.
        OtpHarness("sms").use { h ->
            System.setProperty("fia.otp.server", "no server")
            h.start("+15550100", "login")
            h.waitUntil { dialog() != null }
            assertTrue(dialog()!!.second.contains("URL scheme"))
        }
        // A server with another key can't open the request and answers in plain text.
        OtpHarness("sms", key = "AAAAAAAAAAAAAAAAAAAAAA==").use { h ->
            h.start("+15550100", "login")
            // The server's key differs from the app's, so the server can't open the request and
            // answers in plain text.
            h.waitUntil { dialog() != null }
            assertTrue(dialog()!!.second.startsWith("Bad request"))
        }
    }

    @Test
    fun unknownFunctionRequestsNothing(): Unit = OtpHarness("sms").use { h ->
        val activity = h.start("+15550100", "delete account").get()
        // There is no event to wait for, so the looper is pumped several times and real time
        // passes to give a stray request its chance. After that the request screen must still be
        // showing and the activity open.
        repeat(5) { h.waitUntil { true } }
        Thread.sleep(300)
        h.waitUntil { true }
        assertTrue(screen(activity) is RequestOtpFragment)
        assertFalse(activity.isFinishing)
    }
}
