/*
 * Runs DispatchRunnable, a task whose integer kind chooses which job run() performs on its three
 * arguments, against real camera, media, React Native and reflection collaborators. Each test
 * builds the objects for one kind, calls run() once or a few times, and asserts on the state left
 * behind or on a future fed by the task. Several kinds report failures to CrashGuard instead of
 * throwing, and that disabled state persists, so the order of calls inside those tests matters.
 * ResultListener, Billing and Events give the reflective and audio kinds something to call and
 * record.
 */
package app.camera2

import actions.PagerAction
import android.app.Activity
import android.media.*
import android.os.*
import android.util.Size
import android.view.*
import android.widget.FrameLayout
import androidx.concurrent.futures.k
import androidx.fragment.app.f_2
import androidx.lifecycle.MutableLiveData
import app.bridge.DelegatingAdapter
import app.camera.ObserverPair
import app.crashguard.CrashGuard
import app.nativebridge.SerialExecutor
import app.tasks.*
import audio.*
import callback.CompletionCallback
import callbacks.AudioStreamCallback
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.producers.*
import com.facebook.react.*
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.devsupport.PausedInDebuggerOverlayDialogManager
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.jstasks.*
import com.facebook.react.uimanager.ThemedReactContext
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import compat.LegacyContentInfo
import device.info.DeviceContext
import encoder.*
import filters.MetaFilter
import java.util.concurrent.*
import java.util.concurrent.locks.ReentrantLock
import java.util.stream.Stream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.*
import media.*
import model.DeviceInfo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import pager.PagerHostView
import pipeline.*
import proxy.*
import quirks.DeviceQuirkList
import recorder.*
import reports.DeviceReport
import surfaceview.*

interface ResultListener {
    fun onResult(value: Any?)
}

object Billing {
    @JvmStatic
    fun query(arg: Any?, listener: ResultListener) = listener.onResult("got $arg")

    @JvmStatic
    fun queryAll(args: Stream<*>, listener: ResultListener) = listener.onResult(args.toList())
}

/**
 * Records every audio error and counts stop notifications, so the encoder kinds can be checked.
 */
internal class Events : AudioErrorCallback {
    val errors = ArrayList<AudioErrorEvent>()
    var stopped = 0
    override fun onError(event: AudioErrorEvent) { errors.add(event) }
    override fun onStopped() { stopped++ }
}

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    /**
     * Runs each task inline, so callbacks sent through it have happened before run() returns.
     */
    private val direct = Executor { it.run() }
    private fun run(a: Any?, b: Any?, c: Any?, kind: Int) = DispatchRunnable(a, b, c, kind).run()

    /**
     * Creates an AVC encoder for a 16x16 format and forces its state field to the given value, so
     * a test can start from any state.
     */
    private fun encoder(state: Int) = EncoderInputQueue("enc", MediaCodec.createEncoderByType("video/avc"),
        MediaFormat.createVideoFormat("video/avc", 16, 16), direct).also { it.state = state }

    @Test
    fun liveDataObserverIsSwapped() {
        val liveData = MutableLiveData<Any?>()
        val seen = ArrayList<String>()
        val old = LiveDataObserver({ seen.add("old $it") }, direct)
        liveData.observeForever(old)
        // Kind 0 removes the old observer from the LiveData and attaches the new one, so only the
        // new observer sees the next value.
        run(ObserverPair(liveData, null, 0, false), old, LiveDataObserver({ seen.add("new $it") }, direct), 0)
        liveData.value = 1
        assertEquals(listOf("new 1"), seen)
    }

    @Test
    fun reflectiveCallsAnswerThroughTheListenerProxy() {
        val query = Billing::class.java.getMethod("query", Any::class.java, ResultListener::class.java)
        fun task(lookup: () -> Any?) = ProxyCallTask(ResultListener::class.java, Billing::class.java, query, lookup)
        val args = ProxyCallArgs("sku")
        var done = 0
        // Kind 1 calls Billing.query reflectively with a proxy for ResultListener; the answer
        // lands in args.result, then the Runnable runs.
        run(task { null }, args, Runnable { done++ }, 1)
        assertEquals("got sku", args.result)
        val failing = task { throw IllegalStateException() } // reported; the call still goes ahead
        run(failing, ProxyCallArgs(2), Runnable { done++ }, 1)
        // A failing lookup disables only that task instance in CrashGuard; the Runnable still ran,
        // which gives done == 2.
        assertTrue(CrashGuard.isDisabled(failing) && done == 2)

        val all = Billing::class.java.getMethod("queryAll", Stream::class.java, ResultListener::class.java)
        val b = Stream.Builder::class.java
        // Kind 2 builds a Stream from the arguments through the reflected builder, add and build
        // methods before calling queryAll, which answers with a list holding a.
        val withArgs = ProxyCallWithArgsTask(ResultListener::class.java, Billing::class.java, all, { null }, Stream::class.java,
            Stream::class.java.getMethod("builder"), b, b.getMethod("add", Any::class.java), b.getMethod("build"))
        val listArgs = ProxyCallArgs("a")
        run(withArgs, listArgs, Runnable { done++ }, 2)
        assertTrue(listArgs.result == listOf("a") && done == 3)

        // A throw from the call itself is reported, not rethrown, and disables the kind.
        run(task { null }, null, null, 1)
        // Once the ProxyCallTask class is disabled, even valid arguments skip both the call and
        // the Runnable, so done stays at 3.
        run(task { null }, args, Runnable { done++ }, 1)
        assertTrue(CrashGuard.isDisabled(ProxyCallTask::class.java) && done == 3)
    }

    @Test
    fun processorsAreSetUpOnTheGlExecutorAndFailuresReachTheCompleter() {
        val audio = AudioSessionState(SurfaceRenderer(setOf(1)))
        // The three-argument form sets up a processor for the session's use case; a renderer
        // supporting range 1 accepts it, and the future completes.
        val ok = k().also { DispatchRunnable(audio, UseCaseSession(1), it).run() }
        assertTrue(ok.future.isDone && audio.processor.useCase!!.dynamicRange == 1)
        val video = VideoPipelineSession(SurfaceRenderer(setOf(1)))
        val bad = k().also { DispatchRunnable(video, UseCaseSession(2), it).run() }
        // An unsupported range fails the future rather than throwing from run(), so the message
        // appears on the cause.
        assertEquals("Unsupported dynamic range: 2", assertThrows(Exception::class.java) { bad.future.get() }.cause!!.message)
        // A null session also reaches the future, as a NullPointerException cause.
        val noSession = k().also { DispatchRunnable(null as VideoPipelineSession?, UseCaseSession(1), it).run() }
        assertTrue(assertThrows(Exception::class.java) { noSession.future.get() }.cause is NullPointerException)

        val ran = ArrayList<String>()
        audio.released = true
        // Kinds 3 and 7 choose between their two Runnables by the session's released flag: the
        // released audio session runs the first, and the live video session runs the second.
        run(audio, Runnable { ran.add("released") }, Runnable { ran.add("live") }, 3)
        run(video, Runnable { ran.add("released") }, Runnable { ran.add("live") }, 7)
        assertEquals(listOf("released", "live"), ran)
    }

    @Test
    fun entriesAndMetadataAreCollected() {
        val info = LegacyContentInfo(null, null, null, 0)
        for ((spec, entry) in listOf("video." to ("video.fps" to 30), "video." to ("audio.rate" to 1), null to ("model" to "X")))
            // Kind 5 keeps an entry only when its key matches the spec's prefix, or always when
            // the spec is null, so audio.rate is dropped.
            run(info, spec?.let(::MediaSpecEntry), mapOf(entry).entries.first(), 5)
        assertEquals(mapOf("video.fps" to 30, "model" to "X"), info.entries)
        val report = DeviceReport()
        // Kind 9 copies the entries the filter allows into the report asynchronously; done is
        // awaited with a timeout so that a stuck task fails the test instead of hanging it.
        run(report, info, MetaFilter(setOf("model")), 9)
        runBlocking { withTimeout(5000) { report.done.await() } }
        assertEquals(mapOf("model" to "X"), report.values)
    }

    @Test
    fun conditionIsSignalledOnce() {
        val lock = ReentrantLock()
        val condition = lock.newCondition()
        val flag = Ref.BooleanRef()
        // The waiter loops on the flag under the lock, so it exits whether the signal comes before
        // or after it starts waiting.
        val waiter = Thread { lock.lock(); try { while (!flag.element) condition.await() } finally { lock.unlock() } }.apply { start() }
        val task = DispatchRunnable(lock, flag, condition, 11)
        task.run()
        // A second run must not leave the lock held or block; the final assert checks that the
        // lock is free.
        task.run()
        waiter.join(5000)
        assertFalse(waiter.isAlive || lock.isLocked)
    }

    @Test
    fun surfaceRequestGetsANewEncoderSession() {
        val recorder = VideoRecorderSession(direct, EncoderFactory(), direct, EncoderParams("video/avc", 640, 480, 1_000_000, 30), null)
        val first = SurfaceRequestResult(Size(640, 480))
        // After kind 12 the session must be in state 4 with its request completed and its ready
        // future done. The recorder's video encoder must use the session's encoder.
        run(recorder, first, SurfaceRequestCallbackHolder(0), 12)
        val session = recorder.encoderSession
        assertTrue(session.state == 4 && first.isCompleted && session.readyFuture!!.isDone)
        assertSame(session.encoder, recorder.videoEncoder!!.encoder)
        val handler = RecorderSurfaceHandler(recorder)

        // Initializing for the same unserved request: kept, unless a reset is pending.
        val waiting = SurfaceRequestResult(Size(2, 2))
        // State 2 with the same request still unserved means the session is kept on a repeated
        // kind 13 call.
        session.state = 2
        session.surfaceRequest = waiting
        run(handler, waiting, null, 13)
        assertSame(session, recorder.encoderSession)
        // With a reset pending, the same call replaces the session and completes the waiting
        // request.
        recorder.resetPending = true
        run(handler, waiting, null, 13)
        assertTrue(session !== recorder.encoderSession && waiting.isCompleted)

        // A new request cancels an unfinished one; a failed setup releases the session and tells the recorder.
        val pending = SurfaceRequestResult(Size(1, 1))
        // Kind 12 cancels the previous latest request first; the zero-sized spec then fails setup,
        // which leaves state 5 and the error on the recorder.
        recorder.latestSurfaceRequest = pending
        recorder.mediaSpecSource.set(EncoderParams("video/avc", 0, 0, 1, 30))
        run(recorder, SurfaceRequestResult(Size(0, 0)), null, 12)
        assertTrue(pending.isCompleted && recorder.encoderSession.state == 5)
        assertEquals("Invalid video size 0x0", recorder.setupError!!.message)

        recorder.encoderSession.state = 6
        // Kind 13 does not handle state 6 and throws IllegalStateException.
        assertEquals("State null is not handled",
            assertThrows(IllegalStateException::class.java) { run(handler, SurfaceRequestResult(Size(1, 1)), null, 13) }.message)
        val before = recorder.encoderSession
        run(handler, first, null, 13) // already completed: no session
        assertSame(before, recorder.encoderSession)
    }

    @Test
    fun surfaceUpdateIsCancelledOnTheMainThreadOnly() {
        val owner = SurfaceListOwner()
        val request = SurfaceUpdateRequest(1)
        owner.updateRegistry.listeners.add(request)
        owner.activeRequests.add(request)
        val cancelled = java.util.concurrent.atomic.AtomicBoolean()
        // On the main thread, which a Robolectric test runs on, kind 14 removes the request from
        // both the update registry and the active list and sets the flag.
        run(cancelled, owner, request, 14)
        assertTrue(cancelled.get())
        assertTrue(owner.updateRegistry.listeners.isEmpty() && owner.activeRequests.isEmpty())
        var error: Throwable? = null
        // From another thread the same call throws; runCatching captures the error, and join makes
        // it visible before the assert.
        Thread { error = runCatching { run(cancelled, owner, request, 14) }.exceptionOrNull() }.apply { start(); join() }
        assertEquals("Surface update cancellation should only occur on main thread.", error!!.message)
    }

    @Test
    fun audioCallbackIsRegisteredOnlyBeforeStart() {
        val registry = AudioRecordingRegistry()
        val callback = ObserverPair(null, null, 15, false)
        // Kind 15 registers the callback with the executor while the registry is in its initial
        // state; after state is set to 2, the same call fails with an AssertionError.
        run(registry, direct, callback, 15)
        assertSame(callback, registry.callback)
        registry.state = 2
        assertThrows(AssertionError::class.java) { run(registry, direct, null, 15) }
    }

    @Test
    fun fragmentEffectCompletesItsOperation() {
        val operation = f_2.Operation()
        // Running kind 18 with a FrameLayout must leave the operation marked completed.
        run(FrameLayout(RuntimeEnvironment.getApplication()), null, f_2(operation), 18)
        assertTrue(operation.completed)
    }

    @Test
    fun encoderErrorsAndCallbacksReachTheirExecutors() {
        val events = Events()
        // The four-argument form with a null kind delivers an error event whose message is the
        // given text.
        DispatchRunnable(events, 0, "boom", null).run()
        assertEquals("boom", events.errors.single().message)

        val states = ArrayList<Any?>()
        val registry = CallbackRegistry("ACTIVE")
        val callback = CameraCallback { states.add(it) }
        // Kind 27 stores the callback with its executor and delivers the current state, ACTIVE,
        // right away.
        run(registry, callback, direct, 27)
        assertEquals(listOf<Any?>("ACTIVE"), states)
        assertSame(direct, registry.callbacks[callback])

        val enc = encoder(2)
        // Kind 28 sends onStopped through the given executor. A rejecting executor drops it
        // without throwing, and state 8 sends nothing, so the count stays at 1.
        run(ExecutorCallbackTask(enc), direct, events, 28)
        assertEquals(1, events.stopped)
        run(ExecutorCallbackTask(enc), Executor { throw RejectedExecutionException() }, events, 28)
        enc.state = 8
        run(ExecutorCallbackTask(enc), direct, events, 28)
        assertEquals(1, events.stopped)
    }

    @Test
    fun stoppedEncoderIsReleasedOrRestartedByItsState() {
        var stops = 0
        val onStopped = Runnable { stops++ }
        val flushed = encoder(4).apply { input = SurfaceInput(null) }
        // Kind 26 outcomes by state: 4 with a surface input flushes and ends at 1, 5 ends at 3
        // after its Runnable moves it to 6, 7 ends at 9, and 8 ends at 1.
        run(flushed, arrayListOf(1), onStopped, 26)
        assertTrue(flushed.flushed)
        assertEquals(1, flushed.state)

        val pendingStart = encoder(5)
        run(pendingStart, ArrayList<Any>(), Runnable { stops++; pendingStart.state = 6 }, 26)
        assertEquals(3, pendingStart.state) // started, then paused
        val release = encoder(7)
        run(release, ArrayList<Any>(), onStopped, 26)
        assertEquals(9, release.state)

        // DeviceQuirkList.current is global, so it is reset right after the run and before any
        // assert can fail.
        DeviceQuirkList.current = DeviceQuirkList(listOf(androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk()))
        val quirky = encoder(4).apply { input = SurfaceInput(null) }
        run(quirky, ArrayList<Any>(), onStopped, 26)
        DeviceQuirkList.current = DeviceQuirkList(emptyList())
        // With StopCodecAfterSurfaceRemovalCrashMediaServerQuirk present, the encoder must not be
        // flushed.
        assertFalse(quirky.flushed)
        val failed = encoder(8)
        run(failed, ArrayList<Any>(), onStopped, 26)
        assertEquals(1, failed.state)
        // Each of the five kind-26 runs called its Runnable exactly once.
        assertEquals(5, stops)
    }

    @Test
    fun previewSurfaceIsProvidedWhenTheSizeMatches() {
        val view = SurfaceView(RuntimeEnvironment.getApplication())
        val impl = SurfaceViewImpl(SurfaceViewOwner(view))
        val provided = ArrayList<Any?>()
        impl.currentSurfaceSize = Size(640, 480)
        val first = SurfaceRequestResult(Size(640, 480))
        // Kind 99 provides the surface when the request size equals the current surface size,
        // which completes the request and calls the callback once.
        run(SurfaceViewTask(impl), first, surfaces.SurfaceRequestCallback { provided.add(it) }, 99)
        assertTrue(impl.surfaceProvided && first.isCompleted && provided.size == 1)

        val second = SurfaceRequestResult(Size(320, 240))
        // A different size keeps the request pending as the current surface request.
        run(SurfaceViewTask(impl), second, null, 99)
        assertFalse(second.isCompleted)

        impl.closed = true
        val third = SurfaceRequestResult(Size(1, 1))
        // On a closed view, a new request completes both the pending one and itself and reopens
        // the view, while surfaceRequest stays the earlier request.
        run(SurfaceViewTask(impl), third, null, 99)
        assertTrue(second.isCompleted && third.isCompleted && !impl.closed)
        assertSame(second, impl.surfaceRequest)
    }

    @Test
    fun libraryLambdasDelegate() {
        val app = RuntimeEnvironment.getApplication()
        val rac = ReactApplicationContext(app)
        val jsEvents = ArrayList<Any?>()
        rac.jsEventListeners.add { name, data -> jsEvents.add("$name $data") }
        val host = PagerHostView(app)
        // Kind 8 dispatches topPageSelected through the context's JS event listeners.
        run(host, ThemedReactContext(rac, app, "main", 1), PagerAction(2, false), 8) // no pages: stays on 0
        assertEquals(listOf<Any?>("topPageSelected 0"), jsEvents)

        val results = ArrayList<Any?>()
        val producer = DelayProducer { consumer, context -> consumer.onNewResult(null, context.id.length) }
        // Kind 20 passes the consumer and context to the producer's lambda, which reports the
        // length of the context id, 3.
        run(producer, Consumer<CloseableReference<CloseableImage>> { r, status -> results.add(status) }, ProducerContext("abc"), 20)
        assertEquals(listOf<Any?>(3), results)

        val service = HeadlessJsTaskService()
        // Kind 21 starts the headless task and records it on the service, so both hold the same
        // task ids.
        val tasks = HeadlessJsTaskContext().apply { run(this, HeadlessJsTaskConfig("sync", null), service, 21) }
        assertEquals(tasks.activeTasks.keys, service.activeTasks)

        val inits = ArrayList<Any?>()
        // Kind 22 notifies each non-null listener with the context and skips the null entry.
        run(ReactInstanceManager(app, emptyList()), arrayOf<ReactInstanceEventListener?>(null, ReactInstanceEventListener { inits.add(it) }), rac, 22)
        assertEquals(listOf<Any?>(rac), inits)

        val overlay = PausedInDebuggerOverlayDialogManager()
        // Kind 23 shows the overlay with the listener, and a later resume() reaches that listener.
        run(overlay, "Paused", DevSupportManager.PausedInDebuggerOverlayCommandListener { inits.add("resumed") }, 23)
        overlay.resume()
        assertEquals("resumed", inits.last())

        val core = CrashlyticsCore()
        // Kind 24 records a non-fatal whose keys are the given map.
        run(core, IllegalStateException(), mapOf("screen" to "otp"), 24)
        assertEquals(mapOf("screen" to "otp"), core.nonFatals.single().value)
    }

    @Test
    fun deviceInfoCollectorRunsAsACoroutineAndReachesItsCallback() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var info: DeviceInfo? = null
        // Kind 10 runs the collector as a coroutine; the loop idles the main looper and polls
        // until the callback has set info or 30 seconds pass.
        run(DeviceContext(activity), CompletableTask(null, 0), CompletionCallback { info = it }, 10)
        val deadline = System.currentTimeMillis() + 30_000
        while (info == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(Build.VERSION.SDK_INT.toString(), info!!.osInfo.sdkInt)
    }

    @Test
    fun audioStreamCallbackIsSetOnlyBeforeStart() {
        val stream = AudioStreamImpl(AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096))
        val adapter = DelegatingAdapter(stream, 0)
        val callback = AudioStreamCallback { }
        // Kind 16 stores the stream callback and registers a recording callback; a second call
        // keeps the first recording callback.
        run(adapter, callback, SerialExecutor(direct), 16)
        val registered = stream.recordingCallback
        run(adapter, callback, SerialExecutor(direct), 16)
        assertSame(callback, stream.streamCallback)
        assertSame(registered, stream.recordingCallback)
        // Once the stream is started or released, the call throws IllegalStateException.
        stream.started.set(true)
        assertEquals("AudioStream can not be started when setCallback.",
            assertThrows(IllegalStateException::class.java) { run(adapter, null, null, 16) }.message)
        stream.started.set(false)
        stream.released.set(true)
        assertThrows(IllegalStateException::class.java) { run(adapter, null, null, 16) }
    }
}
