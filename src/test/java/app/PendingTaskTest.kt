/*
 * Exercises PendingTask, whose first constructor argument selects which pair of operands run()
 * acts on. Most tests here cover one selector, and one also tests TaskQueue and ServiceHolder
 * without PendingTask. Each test builds the two operands and calls run() directly on the test
 * thread. Outcomes land in the shared seen list through callbacks, so assertions compare seen
 * against an expected order. The selectors cover callback delivery, typeface listeners,
 * completable tasks, response frames, React error reporting, loader results, reference cleanup,
 * scanner release, notification actions, lifecycle callbacks and token release. Robolectric
 * supplies the Application and main looper for the Android-dependent cases.
 */
package app

import android.app.*
import android.graphics.Typeface
import android.os.*
import app.barcode.BarcodeScanner
import app.bridge.DelegatingAdapter
import app.core.ServiceHolder
import app.dispatch.*
import app.fonts.TypefaceListener
import app.lifecycle.ActivityCallbacks
import app.loader.*
import app.queue.TaskQueue
import app.refs.CleanupReference
import app.tasks.CompletableTask
import app.tasks2.*
import app.tokens.ReleasableToken
import camera.DeviceQuirk
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.*
import com.google.android.gms.internal.mlkit_vision_barcode.zzwp
import com.google.android.gms.tasks.TaskCompletionSource
import com.shopify.reactnative.skia.PlatformContext
import java.lang.ref.ReferenceQueue
import java.util.Collections
import java.util.concurrent.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import quirkstore.QuirkStore

@RunWith(RobolectricTestRunner::class)
class PendingTaskTest {
    /**
     * Shared sink for every callback in the class; JUnit builds a new instance per test, so it
     * starts empty each time.
     */
    private val seen = mutableListOf<Any?>()
    /**
     * Records successes as the result itself and failures as their message, so one list holds both
     * kinds in order.
     */
    private val receiver = object : ResultCallback {
        override fun onSuccess(result: Any?) { seen += result }
        override fun onFailure(cause: Throwable) { seen += cause.message }
    }

    @Test
    fun doneTaskReachesItsCallback() {
        PendingTask(0, CallbackTask().apply { setResult(5) }, receiver).run()
        PendingTask(0, CallbackTask().apply { setException(IllegalStateException("bad")) }, receiver).run()
        // A CallbackTask that was never completed: run() returns and reports a failure whose
        // message starts with the not-done text, as the third assertion shows.
        PendingTask(0, CallbackTask(), receiver).run()
        assertEquals(5, seen[0])
        assertEquals("bad", seen[1])
        assertTrue((seen[2] as String).startsWith("Future was expected to be done"))
        // A null task still formats, and the string shows only the receiver.
        assertEquals("PendingTask{$receiver}", PendingTask(0, null, receiver).toString())
    }

    @Test
    fun typefaceGoesToTheAdaptersListenerIfAny() {
        val adapter = DelegatingAdapter(null, 0)
        // With a null delegate the typeface is dropped without error; only the second run, after a
        // listener is set, reaches seen.
        PendingTask(1, adapter, Typeface.DEFAULT_BOLD).run()
        adapter.delegate = TypefaceListener { seen += it }
        PendingTask(1, adapter, Typeface.DEFAULT_BOLD).run()
        assertEquals(listOf<Any?>(Typeface.DEFAULT_BOLD), seen)
    }

    @Test
    fun serviceHolderLoadsTheDeviceQuirksOnFirstUse() {
        val quirks = QuirkStore.instance
        // QuirkStore.instance must be the very object ServiceHolder exposes, and on this
        // Robolectric device it holds no DeviceQuirk instance.
        assertSame(ServiceHolder.service, quirks)
        assertFalse(quirks.hasInstanceOf(DeviceQuirk::class.java))
    }

    @Test
    fun callableSettlesCompletableTaskAndFrameReachesHandler() {
        val ok = CompletableTask(null, 0)
        PendingTask(2, ok, Callable { "v" }).run()
        val cancelled = CompletableTask(null, 0)
        // A CancellationException from the callable cancels the task, while any other exception
        // completes it exceptionally without cancelling, as the asserts below distinguish.
        PendingTask(2, cancelled, Callable { throw CancellationException() }).run()
        val failed = CompletableTask(null, 0)
        PendingTask(2, failed, Callable { throw IllegalStateException() }).run()
        assertEquals("v", ok.get())
        assertTrue(cancelled.isCancelled)
        assertTrue(failed.isCompletedExceptionally && !failed.isCancelled)
        val frame = ResponseFrame("body")
        PendingTask(3, frame, ResponseHandler { seen += it }).run()
        assertEquals(listOf<Any?>(frame), seen)
    }

    @Test
    fun queueDrainsInOrderReportsErrorsAndYieldsAfter16() {
        val dispatched = mutableListOf<Runnable>()
        val queue = TaskQueue(ScreenFragmentHost { dispatched += it })
        // Task 3 throws, yet the queue keeps going; twenty submissions still yield a single
        // dispatched drain runnable, as the next assertion checks.
        for (i in 1..20) queue.execute { if (i == 3) error("task 3") else seen += i }
        assertEquals(1, dispatched.size)
        // One drain runs at most 16 tasks (1 to 16, with 3 failing) and then hands one new
        // runnable to the host for the rest.
        dispatched.removeAt(0).run()
        assertEquals((1..16).filter { it != 3 }, seen)
        assertEquals(1, dispatched.size)
        // The second drain runs 17 to 20 and, with the queue now empty, schedules nothing further.
        dispatched.removeAt(0).run()
        assertEquals((1..20).filter { it != 3 }, seen)
        assertTrue(dispatched.isEmpty())
    }

    @Test
    fun skiaErrorGoesToTheReactContext() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        // run() rethrows the string as the cause of a RuntimeException, so the message is checked
        // on e.cause.
        val e = assertThrows(RuntimeException::class.java) { PendingTask(5, "gl lost", PlatformContext(context)).run() }
        assertEquals("gl lost", e.cause!!.message)
    }

    @Test
    fun loadResultIsDispatchedAsCancelledOrComplete() {
        val loader = object : TaskLoader() { override fun onLoadInBackground() = null }
        loader.listener = { r, c -> seen += "$r $c" }
        val request = LoadRequest(loader)
        // While the cancelled flag is false the result goes to the listener with false; after it
        // is set, the next result goes with true.
        PendingTask(6, "rows", request).run()
        request.cancelled.set(true)
        PendingTask(6, "late", request).run()
        assertEquals(listOf("rows false", "late true"), seen)
        assertEquals(3, request.state)
    }

    @Test
    fun cleanerClearsCollectedReferencesUntilNoneRemain() {
        val queue = ReferenceQueue<Any>()
        val refs = Collections.synchronizedSet(HashSet<Any>())
        val a = CleanupReference(Any(), queue, refs, "owner")
        val b = CleanupReference(Any(), queue, refs, "owner")
        // Enqueuing by hand stands in for collection; run() polls the queue and removes each
        // reference from refs until the queue is empty.
        a.enqueue(); b.enqueue()
        PendingTask(7, queue, refs).run()
        assertTrue(refs.isEmpty())
    }

    @Test
    fun lastScannerReleaseClosesItOnce() {
        var freed = 0
        val logger = zzwp()
        // With refCount at 2, the first run only releases one reference and completes its source,
        // and the second run, reaching zero, calls the free lambda once.
        val scanner = BarcodeScanner({ freed++ }, logger, true, "formats=all").apply { refCount.set(2); initialized.set(true) }
        val first = TaskCompletionSource<Void>()
        PendingTask(8, scanner, first).run()
        assertEquals(0, freed)
        assertTrue(first.task.isComplete)
        PendingTask(8, scanner, TaskCompletionSource<Void>()).run()
        assertEquals(1, freed)
        assertTrue(BarcodeScanner.closed)
        assertFalse(scanner.initialized.get())
        // The close is logged exactly once, carrying the options string.
        assertEquals(listOf("ON_DEVICE_BARCODE_CLOSE {type=TYPE_THICK, options=formats=all}"), logger.logged)
        // A third release, after the count has reached zero, throws IllegalStateException instead
        // of freeing again.
        assertThrows(IllegalStateException::class.java) { PendingTask(8, scanner, TaskCompletionSource<Void>()).run() }
    }

    @Test
    fun notificationActionIsEmittedOnceReactIsUp() {
        val app = RuntimeEnvironment.getApplication()
        val manager = (app as ReactApplication).reactNativeHost.reactInstanceManager
        // The listener is attached when the React context is created; it records each JS event
        // name with the dataJSON string from its payload.
        manager.addReactInstanceEventListener { it.jsEventListeners += java.util.function.BiConsumer { n, d -> seen += n to (d as? ReadableMap)?.getString("dataJSON") } }
        val extras = Bundle().apply { putString("action", "Reply") }
        // run() starts React context creation, but the event is not emitted at this point, as the
        // empty list below shows.
        PendingTask(9, app, extras).run()
        assertTrue(manager.hasStartedCreatingInitialContext())
        assertTrue(seen.isEmpty())
        // Idling the main looper finishes context creation, after which the action is emitted once
        // with the extras as JSON.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("notificationActionReceived" to """{"action":"Reply"}"""), seen)
    }

    @Test
    fun unregistersCallbacksAndReleasesTokenEvenOnFailure() {
        val app = RuntimeEnvironment.getApplication()
        val callbacks = object : ActivityCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) { seen += "created" }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        }
        app.registerActivityLifecycleCallbacks(callbacks)
        // After run(), creating an activity no longer reaches these callbacks, so run()
        // unregistered them.
        PendingTask(10, app, callbacks).run()
        Robolectric.buildActivity(Activity::class.java).create()
        assertTrue(seen.isEmpty())

        val permits = Semaphore(0)
        PendingTask(11, Runnable { seen += "ran" }, ReleasableToken(permits)).run()
        // The throwing runnable still releases its token: the error propagates, and two permits
        // are available afterwards, one from each run.
        assertThrows(IllegalStateException::class.java) { PendingTask(11, Runnable { error("x") }, ReleasableToken(permits)).run() }
        assertEquals(listOf("ran"), seen)
        assertEquals(2, permits.availablePermits())
    }
}
