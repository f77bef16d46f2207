package app.otp

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.os.Looper
import android.provider.CallLog
import android.provider.Telephony
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.TableProvider
import com.cyrodex.fia.R
import com.cyrodex.fia.activities.otp.OtpActivity
import crypto.OtpCipher
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import otp.OtpSession
import otpserver.OtpServer

/** Runs OtpActivity against the stand-in server; SMS and missed calls arrive as on a phone. */
class OtpHarness(channel: String, key: String? = null) : AutoCloseable {
    val app: Application = RuntimeEnvironment.getApplication()
    private val deliveries = ConcurrentLinkedQueue<Array<String>>()
    val server = OtpServer(OtpCipher(key ?: app.getString(R.string.otp_key)), channel) { ch, phone, payload ->
        deliveries.add(arrayOf(ch, phone, payload))
    }
    /** Deliver SMS and calls on their own (false: they wait in [delivered] for the caller). */
    var autoDeliver = true
    val delivered = mutableListOf<Array<String>>()

    init {
        System.setProperty("fia.otp.server", server.url)
        OtpSession.current = null
        ShadowDialog.getLatestDialog()?.dismiss()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
        CallLogProvider.numbers.clear()
        Robolectric.setupContentProvider(CallLogProvider::class.java, CallLog.AUTHORITY)
    }

    fun build(phone: String, function: String): ActivityController<OtpActivity> = Robolectric.buildActivity(
        OtpActivity::class.java,
        Intent(app, OtpActivity::class.java).putExtra("phone", phone).putExtra("function", function)
    )

    fun start(phone: String, function: String) = build(phone, function).setup()

    /** Starts the flow and waits for the code's SMS or call, which is held back for the caller. */
    fun open(phone: String, function: String): OtpActivity {
        autoDeliver = false
        return start(phone, function).get().also { waitUntil { delivered.isNotEmpty() } }
    }

    /** Runs the main looper (and its clock) until [done], delivering what the server sends. */
    fun waitUntil(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The SMS or call comes once the screen listens for it, as it comes seconds later on a phone.
            if (OtpSession.current?.onCode != null) deliveries.poll()?.let { delivered += it; if (autoDeliver) deliver(it) }
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    fun deliver(d: Array<String>) = if (d[0] == "sms") receiveSms("+15550199", d[2]) else missedCall(d[2])

    /** An incoming SMS as the radio hands it on: a 3GPP SMS-DELIVER PDU in UCS-2. */
    fun receiveSms(from: String, text: String) {
        val digits = from.removePrefix("+")
        val address = (digits + if (digits.length % 2 == 1) "F" else "").chunked(2).map { "${it[1]}${it[0]}".toInt(16).toByte() }
        val body = text.toByteArray(Charsets.UTF_16BE)
        val pdu = byteArrayOf(0, 4, digits.length.toByte(), 0x91.toByte()) + address + byteArrayOf(0, 8) +
            ByteArray(7) { 0x11 } + byteArrayOf(body.size.toByte()) + body
        app.sendBroadcast(
            Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", arrayOf<Any>(pdu)).putExtra("format", "3gpp")
        )
    }

    /** A call from [number] that rings and ends unanswered, then stands in the call log. */
    fun missedCall(number: String) {
        val telephony = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, number)
        CallLogProvider.numbers.add(0, number)
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null)
    }

    override fun close() {
        server.close()
        System.clearProperty("fia.otp.server")
    }

    class CallLogProvider : TableProvider({ _, _ ->
        MatrixCursor(arrayOf(CallLog.Calls.NUMBER)).apply { numbers.forEach { addRow(arrayOf(it)) } }
    }) {
        companion object {
            val numbers = mutableListOf<String>()
        }
    }

    companion object {
        fun screen(activity: OtpActivity): Fragment? =
            (activity.supportFragmentManager.findFragmentById(R.id.otp_container) as NavHostFragment)
                .childFragmentManager.primaryNavigationFragment

        /** The latest dialog's title and message, or null when none is showing. */
        fun dialog(): Pair<String, String>? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let {
            it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString() to
                it.findViewById<TextView>(android.R.id.message)?.text.toString()
        }

        /** Presses the latest dialog's positive button. */
        fun clickOk() {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** Every text on screen, in layout order; digit boxes show '_' when empty. */
        fun texts(view: View): List<String> = when (view) {
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            is android.widget.EditText -> listOf(view.text.ifEmpty { "_" }.toString())
            is TextView -> listOf(view.text.toString())
            else -> emptyList()
        }
    }
}
