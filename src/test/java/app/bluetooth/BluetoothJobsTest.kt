/*
 * Drives the Bluetooth React Native modules end to end under Robolectric. setUp builds the modules
 * from NativeModulePackage, clears the static listener list, and records three streams: JS events,
 * service state codes with their data, and promise outcomes. Tests then scan, connect, read,
 * print, disconnect and lose the link, and check the sequence of state codes. Connection work runs
 * off the test thread, so tests poll with await, while scan broadcasts are delivered only when the
 * main looper is idled.
 */
package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Looper
import app.modules.NativeModulePackage
import cn.jystudio.bluetooth.RNBluetoothManagerModule
import cn.jystudio.bluetooth.escpos.RNBluetoothEscposPrinterModule
import cn.jystudio.bluetooth.tsc.RNBluetoothTscPrinterModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket
import java.io.DataInputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.BiConsumer

/** A socket whose close fails, as a dropped link's may. */
@Implements(BluetoothSocket::class)
class CloseFailingSocket : ShadowBluetoothSocket() {
    @Implementation
    override fun close(): Unit = throw IOException("close failed")
}

@RunWith(RobolectricTestRunner::class)
class BluetoothJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * These lists are appended by listeners that may run on the service's worker threads while the
     * test thread polls them.
     */
    private val events = CopyOnWriteArrayList<Pair<String, Any?>>()
    /**
     * Each entry pairs a state number with a copy of its data map, or null when there was none.
     */
    private val codes = CopyOnWriteArrayList<Pair<Int, Map<String, Any>?>>()
    private val settled = CopyOnWriteArrayList<String>()
    private lateinit var manager: RNBluetoothManagerModule
    private lateinit var printer: RNBluetoothEscposPrinterModule
    private lateinit var service: BluetoothService

    /**
     * Resolve records the first argument; reject reads the "code" entry from the ReadableMap
     * passed first, giving strings such as "reject:COULD_NOT_CONNECT".
     */
    private fun promise() = PromiseImpl({ settled += "resolve:${it[0]}" }, { settled += "reject:${(it[0] as ReadableMap).getString("code")}" })

    /**
     * Polls every 5 ms for up to 5 s; on timeout the failure message includes every code and
     * outcome recorded so far.
     */
    private fun await(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out: $codes $settled" }
            Thread.sleep(5)
        }
    }

    /**
     * codesFrom(4) on [2, 3, 0, 8, 0] gives [0]: only the state numbers after the first i entries.
     */
    private fun codesFrom(i: Int) = codes.drop(i).map { it.first }

    @Before
    fun setUp() {
        // The listener list is static, so the previous test's StateListener has to be removed
        // first.
        BluetoothService.listeners.clear()
        RNBluetoothManagerModule.f().clear()
        shadowOf(adapter).setEnabled(true)
        val ctx = ReactApplicationContext(app)
        ctx.jsEventListeners += BiConsumer { name, data -> events += name to data }
        // The tests act through the manager and printer modules but read state from the TSC
        // module's service, which works only because actions in one module show up in that
        // service.
        val modules = NativeModulePackage(1).createNativeModules(ctx)
        manager = modules[0] as RNBluetoothManagerModule
        printer = modules[1] as RNBluetoothEscposPrinterModule
        service = (modules[2] as RNBluetoothTscPrinterModule).service
        assertSame(adapter, service.adapter)
        // The listener is added after the modules exist, and it copies each data map into a new
        // HashMap so the record keeps its own copy.
        BluetoothService.listeners += StateListener { state, data -> codes += state to data?.let { HashMap(it) } }
    }

    @Test
    fun scanResolvesPairedAndFoundDevicesOnce() {
        val paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(paired).setName("Paired")
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(paired))
        val found = ShadowBluetoothDevice.newInstance(ADDRESS)
        shadowOf(found).setName("Printer")
        manager.scanDevices(promise())
        for (d in listOf(found, paired, found)) app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d))
        // Discovery ends twice, but settled.single() and the single done event show that the
        // promise and the event each fire once.
        repeat(2) { app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) }
        // The broadcasts queue on the main looper, so nothing reaches the receivers until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("EVENT_DEVICE_FOUND", "EVENT_DEVICE_DISCOVER_DONE"), events.map { it.first })
        assertEquals("{\"name\":\"Printer\",\"address\":\"$ADDRESS\"}", (events[0].second as ReadableMap).getString("device"))
        val result = JSONObject(settled.single().removePrefix("resolve:"))
        assertEquals("Paired", result.getJSONArray("paired").getJSONObject(0).getString("name"))
        assertEquals(ADDRESS, result.getJSONArray("found").getJSONObject(0).getString("address"))
        assertEquals(1, result.getJSONArray("found").length())
    }

    @Test
    fun connectReadPrintAndDisconnect() {
        shadowOf(adapter.getRemoteDevice(ADDRESS)).setName("Printer")
        manager.connect(ADDRESS, promise())
        await { settled.isNotEmpty() }
        assertEquals("resolve:Printer", settled[0])
        // Connecting emits 2 and then 3, and code 3 carries the device name and address.
        assertEquals(listOf(2, 3), codesFrom(0))
        assertEquals(mapOf("device_name" to "Printer", "device_address" to ADDRESS), codes[1].second)

        val thread = service.connectThread
        // Connecting again to the address already connected keeps the same thread, emits another 3
        // and resolves again.
        manager.connect(ADDRESS, promise())
        assertSame(thread, service.connectThread)
        assertEquals(listOf(2, 3, 3), codesFrom(0))
        assertEquals("resolve:Printer", settled[1])

        // Bytes fed into the socket's input are read by the connection thread, which reports code
        // 5 with their count.
        shadowOf(thread.socket).inputStreamFeeder.write(byteArrayOf(1, 2, 3))
        await { codes.size > 3 }
        assertEquals(5 to mapOf("bytes" to 3), codes[3])

        // printText writes ESC @ first, then the text, then a newline: 5 bytes for "Hi", which
        // code 6 also reports.
        printer.printText("Hi", promise())
        val sent = ByteArray(5)
        DataInputStream(shadowOf(thread.socket).outputStreamSink).readFully(sent)
        assertArrayEquals(byteArrayOf(0x1B, '@'.code.toByte(), 'H'.code.toByte(), 'i'.code.toByte(), '\n'.code.toByte()), sent)
        assertEquals(6, codes[4].first)
        assertArrayEquals(sent, codes[4].second!!["bytes"] as ByteArray)

        manager.disconnect(ADDRESS, promise())
        // Disconnect emits 0 and then 8, clears the connection thread and sends
        // EVENT_CONNECTION_LOST to JS.
        assertEquals(listOf(0, 8), codesFrom(5).take(2))
        assertNull(service.connectThread)
        assertEquals("EVENT_CONNECTION_LOST", events.last().first)
    }

    @Test
    fun lostLinkAndFailedConnection() {
        manager.connect(ADDRESS, promise())
        await { settled.isNotEmpty() }
        // Ending the input stream counts as a dropped link: the codes go 0 then 8 and the state
        // returns to 0.
        shadowOf(service.connectThread.socket).inputStreamFeeder.close()
        await { codes.size >= 4 }
        assertEquals(listOf(2, 3, 0, 8), codesFrom(0))
        assertEquals(0, service.state)

        // With no link, the print is rejected with COMMAND_NOT_SEND.
        printer.printText("lost", promise())
        assertEquals("reject:COMMAND_NOT_SEND", settled.last())

        shadowOf(adapter).setEnabled(false)
        val device = adapter.getRemoteDevice(ADDRESS)
        device.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID).close()
        manager.connect(ADDRESS, promise())
        await { settled.size == 3 }
        assertEquals("reject:COULD_NOT_CONNECT", settled.last())
        // After the first four codes, the failed attempt adds 0, 8, 2, 0, 9, so it ends on 9 where
        // a successful one ends on 3.
        assertEquals(listOf(0, 8, 2, 0, 9), codesFrom(4))
    }

    @Test
    @Config(shadows = [CloseFailingSocket::class])
    fun disconnectReportsTheLossWhenCloseFails() {
        manager.connect(ADDRESS, promise())
        await { settled.isNotEmpty() }
        val socket = service.connectThread.socket
        manager.disconnect(ADDRESS, promise())
        // Even though close throws, the codes, the state and the cleared thread match a normal
        // disconnect.
        assertEquals(listOf(2, 3, 0, 8), codesFrom(0))
        assertEquals(0, service.state)
        assertNull(service.connectThread)
        // Ends the socket's input stream after the assertions.
        shadowOf(socket).inputStreamFeeder.close()
    }

    private companion object {
        const val ADDRESS = "AA:BB:CC:DD:EE:FF"
    }
}
