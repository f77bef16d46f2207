/*
 * Drives three authenticators (fingerprint, SpassAuthenticator and iris) under Robolectric and
 * checks what each one reports through a single AuthCallback. The callback appends one text per
 * event to a shared list, so each test compares the exact order of events after idling the main
 * looper. Fingerprint results come from the shadow FingerprintManager or from error codes fed to
 * the callback adapter. The Spass service is driven through touch, stop and its locked flag. The
 * iris proxy is installed as a static device, which the @After method clears so that later tests
 * see none.
 */
package app

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.*
import app.auth.AuthCallback
import app.callbacks.FingerprintCallbackAdapter
import app.fingerprint.*
import app.iris.IrisServiceProxy
import app.tasks.CompletableTask
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(RobolectricTestRunner::class)
class BiometricAuthTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val callback = object : AuthCallback {
        override fun onMatched() { events += "matched" }
        override fun onNotMatched() { events += "not matched" }
        override fun onStopped(locked: Boolean) { events += "stopped $locked" }
        override fun onError(error: Throwable) { events += "error ${error.message}" }
    }

    /**
     * Runs the tasks queued on the main looper; every test calls it before it reads events.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun noIris() { IrisServiceProxy.device = null }

    @Test
    fun fingerprintReachesCallbackOnlyWhatTheSensorReports() {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        val manager = context.getSystemService(FingerprintManager::class.java)
        FingerprintAuthenticator(context, callback).start()
        idle()
        // Starting alone adds no event; only sensor results do.
        assertEquals(emptyList<String>(), events)
        val shadow = Shadow.extract<ShadowFingerprintManager>(manager)
        // A failed read followed by a successful one must arrive as "not matched" and then
        // "matched", in that order.
        shadow.authenticationFails()
        shadow.authenticationSucceeds()
        idle()
        assertEquals(listOf("not matched", "matched"), events)
    }

    @Test
    fun fingerprintErrorsCancelIsQuietLockoutStopsLocked() {
        val fa = FingerprintAuthenticator(context, callback)
        val adapter = FingerprintCallbackAdapter(CompletableTask(CompletableTask(fa, 29), 25), 1)
        adapter.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "cancelled")
        adapter.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "locked")
        adapter.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, "gone")
        idle()
        // Cancel adds nothing and lockout stops with locked true. Any other error reports a
        // message carrying its numeric code and text, then stops unlocked.
        assertEquals(listOf("stopped true", "error Fingerprint error 1: gone", "stopped false"), events)
    }

    @Test
    fun samsungPassMapsStatusesAndStopCancels() {
        val spass = SpassAuthenticator(context, callback)
        // Each pass starts a new identify; the four passes must leave exactly the three events
        // asserted below, and the pass with 8 calls stop instead of touch.
        for (status in listOf(100, 16, 8, 3)) {
            spass.start(); idle()
            if (status == 8) spass.stop() else spass.spassService.touch(status)
            idle()
        }
        assertEquals(listOf("matched", "not matched", "stopped false"), events)
        events.clear()
        spass.spassService.locked = true
        spass.start(); idle()
        spass.spassService.locked = false
        // A locked service makes start report "stopped true". After unlocking, a second start
        // while the first is still pending fails with the in-progress error, and the run then
        // stops unlocked.
        spass.start(); spass.start(); idle()
        assertEquals("stopped true", events[0])
        assertEquals(listOf("error Identify is already in progress", "stopped false"), events.drop(1))
    }

    @Test
    fun irisCapturesUntilStoppedAndReportsServiceErrors() {
        val iris = IrisAuthenticator(context, callback)
        iris.start(); idle()
        // With no iris device installed, start ends at once with "stopped false".
        assertEquals("stopped false", events.last())
        events.clear()
        // Only 4 and 9 are enrolled, so reading 9 matches and reading 5 does not.
        val service = IrisServiceProxy().apply { enrolled = intArrayOf(4, 9) }
        IrisServiceProxy.device = service
        iris.start()
        // Capture runs on a HandlerThread held in the session's first slot; both its looper and
        // the main looper must be idled before the events arrive.
        val thread = iris.irisSession.first as HandlerThread
        service.read(9); service.read(5); service.fail(IllegalStateException("sensor"))
        shadowOf(thread.looper).idle(); idle()
        assertEquals(listOf("matched", "not matched", "error sensor", "stopped false"), events)
        // stop clears the session's first and fifth slots, so a later read adds no fifth event.
        iris.stop()
        assertEquals(null, iris.irisSession.first)
        assertEquals(null, iris.irisSession.fifth)
        service.read(9); idle()
        assertEquals(4, events.size)
    }
}
