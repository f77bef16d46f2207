/*
 * Runs as a Robolectric test without assertions, so its result is the printed output. It builds
 * the React context first, because every later step reads modules from it. It then attaches a
 * printing JS event listener and defines a promise factory. Next it drives the modules in order: a
 * Bluetooth scan fed by hand-sent broadcasts, a connect awaited on a latch, a print, and a
 * disconnect. A login and a share follow, and both are completed by replaying results through
 * onActivityResult. The share step depends on show() having set PendingCall.currentPendingCall.
 */
package app

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.callback.PendingCall
import cn.jystudio.bluetooth.RNBluetoothManagerModule
import cn.jystudio.bluetooth.escpos.RNBluetoothEscposPrinterModule
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.reactnative.androidsdk.FBLoginManagerModule
import com.facebook.reactnative.androidsdk.FBSDKDialogBaseJavaModule
import com.facebook.reactnative.androidsdk.FBShareDialogModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import platform.ProtocolUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.function.BiConsumer

/**
 * The host's part that React Native plays in the app (README: "React Native host"): takes the packages from the app's own
 * Application, creates the React context with their modules, lists them and the view managers, then drives one Bluetooth
 * scan, connect and print, one Facebook login result and one share through them, printing what JS would receive.
 */
@RunWith(RobolectricTestRunner::class)
class ReactHostExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val manager = (app as ReactApplication).reactNativeHost.reactInstanceManager
        manager.createReactContextInBackground()
        // Idling the main looper lets background context creation complete, so currentReactContext
        // is set before it is read and cast.
        shadowOf(Looper.getMainLooper()).idle()
        val ctx = manager.currentReactContext as ReactApplicationContext
        ctx.jsEventListeners += BiConsumer { name, data -> println("JS event $name: $data") }
        // Each call makes a promise that prints the first argument of resolve or reject, tagged
        // with the method name.
        fun promise(what: String) = PromiseImpl({ println("JS $what resolved: ${it[0]}") }, { println("JS $what rejected: ${it[0]}") })

        val modules = ctx.nativeModules
        println("modules: " + modules.joinToString { it.name })
        println("view managers: " + manager.getOrCreateViewManagers(ctx).joinToString { it.name })

        val adapter = BluetoothAdapter.getDefaultAdapter()
        // The shadow adapter must report enabled, and the remote device gets a name, so the scan
        // has a named device to report.
        shadowOf(adapter).setEnabled(true)
        val printer = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF")
        shadowOf(printer).setName("Printer")
        val bluetooth = modules.filterIsInstance<RNBluetoothManagerModule>().first()
        bluetooth.scanDevices(promise("scanDevices"))
        // The scan's receiver is fed by hand, one found-device broadcast and then discovery
        // finished, and the idle below delivers them.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer))
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        shadowOf(Looper.getMainLooper()).idle()
        val connected = CountDownLatch(1)
        bluetooth.connect(printer.address, PromiseImpl({ println("JS connect resolved: ${it[0]}"); connected.countDown() },
            { println("JS connect rejected: ${it[0]}"); connected.countDown() }))
        // connect may settle on another thread, so the latch waits up to five seconds for either
        // outcome; which one is not checked.
        connected.await(5, TimeUnit.SECONDS)
        modules.filterIsInstance<RNBluetoothEscposPrinterModule>().first().printText("Hello", promise("printText"))
        bluetooth.disconnect(printer.address, promise("disconnect"))

        val login = modules.filterIsInstance<FBLoginManagerModule>().first()
        login.logInWithPermissions(Arguments.createArray().apply { pushString("public_profile") }, promise("logInWithPermissions"))
        // Replays an OK login result carrying a token and user id under the login request code,
        // which settles the login promise.
        ctx.onActivityResult(null, FBSDKDialogBaseJavaModule.LOGIN, Activity.RESULT_OK,
            Intent().putExtra("access_token", "token").putExtra("user_id", "1"))

        modules.filterIsInstance<FBShareDialogModule>().first().show(null, promise("share"))
        // show() leaves its pending call here; the result must echo its request code and call id
        // to be matched to it.
        val call = PendingCall.currentPendingCall
        ctx.onActivityResult(null, call.requestCode, Activity.RESULT_OK, Intent().putExtra(ProtocolUtils.EXTRA_CALL_ID, call.callId.toString())
            .putExtra(ProtocolUtils.EXTRA_PROTOCOL_VERSION, 2).putExtra(ProtocolUtils.EXTRA_RESULT_ARGS, Bundle().apply { putString("postId", "p-17") }))
    }
}
