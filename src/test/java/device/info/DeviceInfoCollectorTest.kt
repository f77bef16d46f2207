/*
 * Robolectric tests that run DeviceInfoCollector end to end. Each test seeds the emulated device
 * with settings, launcher apps, a sticky battery broadcast, a content provider or a files path,
 * then calls collect and checks the returned DeviceInfo. collect starts the collector on an IO
 * coroutine and pumps the main looper until the completion callback fires. It keeps the callback's
 * thread in callbackThread so the first test can check that the callback ran on the main thread.
 */
package device.info

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.MatrixCursor
import android.os.Looper
import android.provider.Settings
import app.TableProvider
import app.tasks.CompletableTask
import apps.AppSource
import callback.CompletionCallback
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import model.DeviceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DeviceInfoCollectorTest {
    /**
     * Adds a package plus an activity with a MAIN/LAUNCHER filter, so it counts as launchable; a
     * null installer leaves the installer name unset.
     */
    private fun launcherApp(activity: Activity, name: String, flags: Int, installer: String?) {
        val pm = shadowOf(activity.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply { packageName = name; this.flags = flags }
        })
        val component = ComponentName(name, "$name.Main")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        if (installer != null) activity.packageManager.setInstallerPackageName(name, installer)
    }

    /**
     * Thread that ran the latest completion callback; each collect call overwrites it.
     */
    private var callbackThread: Thread? = null

    /**
     * Blocks until one collection reports back; if none does within 20 seconds, the final !!
     * throws NullPointerException.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun collect(activity: Activity): DeviceInfo {
        var info: DeviceInfo? = null
        val collector = DeviceInfoCollector(DeviceContext(activity), CompletableTask(null, 0), CompletionCallback {
            info = it
            callbackThread = Thread.currentThread()
        })
        // Runs off the test thread, so this thread stays free to pump the main looper while the
        // collector works.
        GlobalScope.launch(Dispatchers.IO) { collector(this) }
        val end = System.currentTimeMillis() + 20_000
        while (info == null && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, where the callback is expected to arrive;
            // the 5 ms sleep lets the IO work progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return info!!
    }

    @Test
    fun collectsFromTheActivityAndCallsBackOnMain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val resolver = activity.contentResolver
        Settings.Global.putInt(resolver, "adb_enabled", 1)
        Settings.System.putString(resolver, "font_scale", "1.3")
        Settings.System.putString(resolver, "time_12_24", "24")
        Settings.Secure.putString(resolver, "android_id", "abc123")
        launcherApp(activity, "com.shop", 0, "com.android.vending")
        // Has the Play Store installer too, yet FLAG_SYSTEM is expected to place it under System
        // instead.
        launcherApp(activity, "com.system", ApplicationInfo.FLAG_SYSTEM, "com.android.vending")
        launcherApp(activity, "com.side", 0, "com.other.store")
        // Sticky, so it is still delivered when the collector asks for the battery state later;
        // health 3 must come back as overheat.
        activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("health", 3))

        val result = collect(activity)
        assertSame(Looper.getMainLooper().thread, callbackThread)
        assertTrue(result.adbEnabled)
        assertEquals("1.3", result.fontScale)
        assertEquals("24", result.timeFormat)
        assertEquals("abc123", result.androidId)
        assertEquals("overheat", result.batteryHealth)
        assertEquals(activity.packageName, result.packageName)
        assertEquals("android" to "1.0.4", result.platform to result.sdkVersion)
        // Play Store only for a non-system app that the Play Store installed.
        assertEquals(listOf("com.shop"), result.appsBySource[AppSource.Playstore]!!.map { it.packageName })
        assertEquals(listOf("com.system"), result.appsBySource[AppSource.System]!!.map { it.packageName })
        // Checked with any, not as an exact list like the two sources above.
        assertTrue(result.appsBySource[AppSource.Unknown]!!.any { it.packageName == "com.side" })
        // Failing sources fall back: no Play services (ad id), no GSF provider, no Widevine.
        assertEquals(listOf("", "", ""), listOf(result.advertisingId, result.gsfId, result.drmIdHash))
        assertTrue(result.osInfo.cpuName.isNotEmpty())
        assertTrue(result.totalMemoryGb >= 0.0)
    }

    /**
     * The files directory is taken from the shared path with PKG replaced by the package name, and
     * path is read on every getFilesDir call, so the test can change it between collections.
     */
    class PathActivity : Activity() {
        override fun getFilesDir() = File(path.replace("PKG", packageName))

        companion object {
            var path = ""
        }
    }

    /**
     * Answers every query with the single row android_id = 255 and ignores its arguments.
     */
    class Gservices : TableProvider({ _, _ -> MatrixCursor(arrayOf("key", "value")).apply { addRow(arrayOf("android_id", "255")) } })

    @Test
    fun clonedPathsAndGsfId() {
        // Registered under the Gservices authority, so queries to that authority reach the
        // provider above.
        Robolectric.buildContentProvider(Gservices::class.java).create("com.google.android.gsf.gservices")
        val activity = Robolectric.buildActivity(PathActivity::class.java).setup().get()
        // A user id above 5 counts as a clone; the GSF id's decimal 255 is kept as hex.
        PathActivity.path = "/data/user/10/PKG/files"
        val cloned = collect(activity)
        assertTrue(cloned.clonedPath)
        assertEquals("ff", cloned.gsfId)
        // User 0 in the app's own directory: no dotted segment around the package.
        PathActivity.path = "/data/user/0/PKG/files"
        assertFalse(collect(activity).clonedPath)
    }
}
