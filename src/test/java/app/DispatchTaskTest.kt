/*
 * Exercises TaskRunnable, which picks an action from an integer type and applies it to a target
 * and an argument. Each test builds real objects or test doubles for the pair and checks the
 * effect. The run helper builds a task and runs it synchronously on the calling thread. direct is
 * an executor that runs work inline, so callbacks land before the next assertion. The tests cover
 * small delegations, runtime shutdown, routing of capture results, surface release,
 * LiveData-backed observables, effect processors and web view messages, using Robolectric for the
 * Android and React classes.
 */
package app

import android.graphics.Bitmap
import android.os.*
import android.util.Size
import android.view.Surface
import androidx.concurrent.futures.k
import androidx.lifecycle.MutableLiveData
import app.camera.*
import app.camerainternal.*
import app.capture.*
import app.capturebridge.SavedImage
import app.captureoutput.OutputFileResult
import app.coroutines.PendingContinuation
import app.dispatch.*
import app.dualeffects.DualProcessor
import app.effects.*
import app.functional.ValueConsumer
import app.recording.*
import app.solsara.RNCWebView
import app.webview.WebViewMessageTask
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.modules.devloading.DevLoadingModule
import java.io.File
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val seen = mutableListOf<Any?>()
    private val direct = Executor { it.run() }
    /**
     * Builds and runs one task at once, so any exception it throws reaches the test.
     */
    private fun run(type: Int, target: Any?, argument: Any?) = TaskRunnable(type, target, argument).run()

    @Test
    fun smallCallbacksAndDelegations() {
        val future = SimpleSettableFuture<Any?>()
        // Type 0 calls the Callable and settles the future with its result.
        run(0, future, Callable { "js" })
        assertEquals("js", future.get())
        val observer = ValueObserver { seen += it }
        val state = ObservedState(1); val event = ObservedEvent(2)
        // Types 1 and 4 hand the state or event object itself to the observer, as the check on
        // seen below confirms.
        run(1, state, observer); run(4, event, observer)
        // Type 3 releases the target and then the argument; with a null argument only the target
        // runs.
        run(3, ReleasableResource { seen += "a" }, ReleasableResource { seen += "b" })
        run(3, ReleasableResource { seen += "c" }, null)
        // Type 5 passes the request handle to the surface source, which records its resolution.
        run(5, PreviewSurfaceSource { seen += it.resolution }, SurfaceRequestHandle(Size(4, 3), true))
        val latch = CountDownLatch(1)
        // Type 20 counts the latch down even when the blocking task throws, and the exception
        // still escapes.
        assertThrows(IllegalStateException::class.java) { run(20, BlockingTask { error("x") }, latch) }
        assertEquals(0L, latch.count)
        val completer = k()
        // Type 21 completes the completer and cancels the wrapped future.
        run(21, completer, futures.FutureImpl(androidx.concurrent.futures.ResolvableFuture.create()).also { seen += it })
        assertTrue(completer.future.isDone && (seen.last() as Future<*>).isCancelled)
        // Type 28 runs the Runnable on the given executor.
        run(28, direct, Runnable { seen += "ran" })
        // Type 99 hands the event to the recording session, which records the event's name.
        run(99, RecordingSession { seen += it.name }, RecordEvent("finalized"))
        val loading = DevLoadingModule(ReactApplicationContext(app))
        // Type 19 shows the text in the dev loading banner.
        run(19, loading, "Refreshing")
        assertEquals("Refreshing", loading.banner.view.text.toString())
        assertEquals(listOf(state, event, "a", "b", "c", Size(4, 3)), seen.take(6))
        assertEquals(listOf("ran", "finalized"), seen.takeLast(2))
    }

    @Test
    fun stoppingTheRuntimeShutsItsExecutorAndCompletes() {
        val service = Executors.newSingleThreadExecutor()
        val thread = HandlerThread("scheduler").apply { start() }
        val completer = k()
        // Type 2 shuts down the executor's service, ends the scheduler thread and completes the
        // completer. join waits up to one second for the thread to finish.
        run(2, CameraRuntime(SerialCameraExecutor(service), thread), completer)
        thread.join(1000)
        assertTrue(service.isShutdown && !thread.isAlive)
        assertTrue(completer.future.isDone)
        val idle = k()
        // With no scheduler thread, the completer still completes.
        run(2, CameraRuntime(direct, null), idle)
        assertTrue(idle.future.isDone)
    }

    @Test
    fun captureResultsReachTheCallerUnlessAborted() {
        val image = CapturedImage(Size(8, 8))
        val file = File("/tmp/p.jpg")
        val meta = OutputMetadata(true)
        // Runs one capture callback inside a suspended coroutine. The request's callback holds the
        // continuation, so the task's outcome becomes take's return value or its thrown exception.
        // aborted makes the coroutine resume itself with "aborted" after the task.
        fun take(type: Int, value: Any, progress: Boolean = true, aborted: Boolean = false): Any? = runBlocking {
            suspendCancellableCoroutine { c ->
                val tracker = CaptureTracker(PictureRequest(direct, PictureCallback(PendingContinuation(c), file, OutputOptions(meta))))
                tracker.aborted = aborted
                // With progress false this call is skipped; the image case below then fails with
                // the ordering error.
                if (progress) tracker.captureProgress.b(null)
                run(type, CaptureCallbackHolder(tracker), value)
                if (aborted) c.resumeWith(Result.success("aborted"))
            }
        }
        // Types 6 and 8 resume with the image or bitmap itself, and the bitmap path succeeds even
        // without progress.
        assertSame(image, take(6, image))
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        assertSame(bitmap, take(8, bitmap, progress = false))
        // Type 7 turns a saved-file result with a null uri into a SavedImage that carries the
        // request's file uri and metadata.
        val saved = take(7, OutputFileResult(null)) as SavedImage
        assertEquals(file.toURI(), saved.uri); assertSame(meta, saved.metadata)
        // Type 9 resumes with the failure, and its message survives.
        val failed = runCatching { take(9, CaptureFailure("no camera")) }
        assertEquals("no camera", failed.exceptionOrNull()!!.message)
        // An aborted tracker does not resume the caller, since a second resume would throw; the
        // image is closed instead.
        assertEquals("aborted", take(6, image, aborted = true))
        assertTrue(image.closed)
        val e = assertThrows(IllegalStateException::class.java) { take(6, CapturedImage(Size(1, 1)), progress = false) }
        assertEquals("onImageCaptured() must be called before onFinalResult()", e.message)
        // With no callback, type 11 throws IllegalStateException and type 12 throws
        // NullPointerException.
        assertThrows(IllegalStateException::class.java) { run(11, PictureRequest(direct, null), CaptureFailure("x")) }
        assertThrows(NullPointerException::class.java) { run(12, PictureRequest(direct, null), OutputFileResult(null)) }
        val queue = CaptureRequestQueue()
        val tracker = CaptureTracker(PictureRequest(direct, null)).also { queue.pendingTrackers += it }
        // Type 10 removes the tracker from the queue's pending list.
        run(10, queue, tracker)
        assertTrue(queue.pendingTrackers.isEmpty())
    }

    @Test
    fun lastSurfaceReleaseCompletesOnce() {
        val tracker = SurfaceReleaseTracker()
        val (a, b) = DeferredSurface() to DeferredSurface()
        val completer = k()
        tracker.activeSurfaces.addAll(listOf(a, b)); tracker.releaseCompleter = completer; tracker.releaseFuture = completer.future
        // Type 14 releases one surface, and the completer completes only when the last active
        // surface goes. Both fields are then cleared, so the release cannot complete twice.
        run(14, tracker, a)
        assertFalse(completer.future.isDone)
        run(14, tracker, b)
        assertTrue(completer.future.isDone)
        assertNull(tracker.releaseCompleter); assertNull(tracker.releaseFuture)
    }

    @Test
    fun liveDataObservableHandsValuesAndErrors() {
        val observer = object : DataObserver {
            override fun onNewData(value: Any?) { seen += value }
            override fun onError(t: Throwable) { seen += t.cause?.message }
        }
        // Type 15 reads the constant future: a value reaches onNewData, and a failure reaches
        // onError wrapped, with the original exception as its cause.
        run(15, ConstantValueObservable(CompletableFuture.completedFuture(5)), observer)
        run(15, ConstantValueObservable(CompletableFuture.failedFuture<Any>(IllegalStateException("gone"))), observer)
        val bridge = LiveDataBridge(MutableLiveData<Any?>())
        val wrapper = ObserverWrapper(observer, direct)
        bridge.liveData.observeForever(wrapper)
        val empty = k()
        // Type 17 fails the completer while the LiveData holds no value and resolves it to the
        // unwrapped 7 once a value is set.
        run(17, bridge, empty)
        assertEquals("Observable has not yet been initialized with a value.", runCatching { empty.future.get() }.exceptionOrNull()!!.cause!!.message)
        bridge.liveData.value = ObservedResult(7)
        val value = k()
        run(17, bridge, value)
        assertEquals(7, value.future.get())
        // After type 16 the wrapper no longer passes on new values, so 8 never appears.
        run(16, bridge, wrapper)
        bridge.liveData.value = ObservedResult(8)
        wrapper.active.set(false)
        // Type 18 with the wrapper's active flag cleared drops 9.
        run(18, wrapper, ObservedResult(9))
        // The 7 in seen arrives through the wrapper observing the LiveData, not through the
        // completer.
        assertEquals(listOf(5, "gone", 7), seen)
    }

    @Test
    fun effectProcessorsMakeInputSurfacesAndRegisterOutputs() {
        val renderer = GlRenderer()
        val handler = Handler(Looper.getMainLooper())
        val processor = DefaultProcessor(direct, handler, renderer)
        val request = SurfaceRequestHandle(Size(640, 480), true)
        // Type 24 fails until the renderer is initialized, then creates a valid input surface for
        // the request.
        assertThrows(IllegalStateException::class.java) { run(24, processor, request) }
        renderer.init(3)
        run(24, processor, request)
        assertEquals(2, processor.inputSurfaceCount)
        assertTrue(request.surface!!.isValid)
        val output = ProcessorSurfaceOutput(Surface(android.graphics.SurfaceTexture(9)))
        // Type 23 registers the output with the renderer, and closing the output removes it from
        // the processor.
        run(23, processor, output)
        assertEquals(1, renderer.outputSurfaces.size)
        output.close()
        assertTrue(processor.outputSurfaces.isEmpty())
        // Type 22 queues a snapshot that keeps its JPEG quality.
        run(22, processor, SnapshotRequest(90))
        assertEquals(90, processor.pendingSnapshots.single().jpegQuality)
        val events = AtomicReference(ValueConsumer<SurfaceOutputEvent> { seen += it.output })
        // Type 25 routes the output's events to the consumer held in the AtomicReference.
        run(25, output, events)
        assertSame(output, seen.single())

        val dual = DualProcessor(direct, handler, renderer)
        val primary = SurfaceRequestHandle(Size(2, 2), true); val secondary = SurfaceRequestHandle(Size(2, 2), false)
        // Type 26 fills the primary or the secondary texture according to the request's flag.
        run(26, dual, primary); run(26, dual, secondary)
        assertNotNull(dual.primaryTexture); assertNotNull(dual.secondaryTexture)
        assertEquals(2, dual.inputSurfaceCount)
        // Type 27 maps the output to the renderer's newest output surface.
        run(27, dual, output)
        assertSame(renderer.outputSurfaces.last(), dual.outputSurfaces[output])
        var offGl: Throwable? = null
        // Calling type 26 from a plain thread fails the GL-thread check.
        Thread { offGl = runCatching { run(26, dual, primary) }.exceptionOrNull() }.apply { start(); join() }
        assertEquals("Method call must be made on the GL thread", offGl!!.message)
    }

    @Test
    fun webMessageGoesToTheWebViewWithItsUrl() {
        val context = com.facebook.react.uimanager.ThemedReactContext(ReactApplicationContext(app), app, null, 3)
        val webView = RNCWebView(context).apply { id = 5 }
        val events = ArrayList<Any>().also { l -> com.facebook.react.uimanager.UIManagerHelper.getEventDispatcherForReactTag(context, 5).listeners.add { l.add(it) } }
        // Type 13 sends exactly one event through the dispatcher found by the view's tag 5.
        run(13, WebViewMessageTask(webView), "hi")
        assertEquals(1, events.size)
    }
}
