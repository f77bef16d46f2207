/*
 * Drives TaggedCallback through each role it plays, with its behaviour picked by an integer tag
 * together with the types of its other arguments. The roles are a CallbackToFutureAdapter
 * resolver, a transaction body passed to SqliteStore.inTransaction, an execute step, an async
 * function applied to null, and file, transform, image-close, SDK-start and React Native hooks.
 * Each test builds real collaborators, invokes the callback once in the role under test, and
 * asserts on the collaborator's state or on the resulting future. Work given to the direct
 * executor runs inline, so most futures are already settled when read. The screen-flash case needs
 * the main looper idled first.
 */
package app.callback

import android.os.Looper
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import app.nativebridge.SerialExecutor
import app.support.MultiStateHolder
import camera.*
import cameracore.*
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.internal.bolts.TaskCompletionSource
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.google.android.gms.tasks.Tasks
import com.google.firebase.sessions.eventStore
import com.swmansion.reanimated.ReanimatedModule
import context.TransportContext
import control.*
import control.CaptureSession
import dualprocessing.DualSurfaceProcessor
import features.FeatureRunner
import files.*
import futures.FutureUtils
import imagecapture.*
import imaging.ForwardedImage
import java.io.File
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicReference
import opengl.InputFormat
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import persistence.EventRecord
import preview.*
import priority.Priority
import processing.*
import scheduling.UploadWorker
import sdk.*
import settings.AppSettings
import store.SqliteStore
import zoom.ZoomController
import zoomstate.ZoomState

@RunWith(RobolectricTestRunner::class)
class TaggedCallbackTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Runs each task on the calling thread, so futures and callbacks routed through it have
     * finished before the next assertion.
     */
    private val direct = Executor { it.run() }
    /**
     * Passes the callback as the resolver; getFuture calls attachCompleter at once, so side
     * effects such as registering a waiter are visible as soon as this returns.
     */
    private fun future(callback: TaggedCallback) = CallbackToFutureAdapter.getFuture(callback)
    /**
     * Reads column 0 of the first row as a long, so it serves both COUNT(*) queries and
     * single-value selects such as the surviving _id read in uploadBookkeeping.
     */
    private fun SqliteStore.count(sql: String) = getDatabase().rawQuery(sql, null).use { it.moveToFirst(); it.getLong(0) }

    @Test
    fun cameraInitFuture() {
        val camera = CameraXInstance(direct)
        // Tag 1 stores the context on the camera and resolves the future with null; with a null
        // context the future fails instead, and get rethrows that failure.
        assertNull(future(TaggedCallback(1, camera, app)).get())
        assertSame(app, camera.context)
        assertThrows(Exception::class.java) { future(TaggedCallback(1, CameraXInstance(direct), null)).get() }
    }

    @Test
    fun surfaceAndRendererFutures() {
        val ref = AtomicReference<Any?>()
        // Tag 3 does not resolve the future itself; it hands the completer out through ref, so the
        // test completes it and the future carries that value.
        val recreated = future(TaggedCallback(3, SurfaceRequest(ColorRange(false)), ref))
        @Suppress("UNCHECKED_CAST") (ref.get() as Completer<Any?>).set("s")
        assertEquals("s", recreated.get())
        val processor = SurfaceProcessor(direct)
        // The two-argument form initializes the processor's renderer; with the direct executor the
        // future is already done.
        assertTrue(future(TaggedCallback(processor, RenderConfig())).isDone && processor.renderer.initialized.get())
        // With an executor that rejects every task, the future is expected to stay pending rather
        // than fail.
        val closed = DualSurfaceProcessor { throw RejectedExecutionException() }
        assertFalse(future(TaggedCallback(closed, RenderConfig())).isDone)
        val request = SurfaceRequest(ColorRange(false))
        // Tag 17 on a TextureViewImplementation completes at once even with a null third argument.
        assertTrue(future(TaggedCallback(17, TextureViewImplementation(request), null)).isDone)
    }

    @Test
    fun cameraControlFutures() {
        val control = CameraControlCore()
        val waiters = ArrayList<Any?>()
        // The resolver registers exactly one waiter in the supplied list, and the future resolves
        // only once the control reports a capture result, here r.
        val result = future(TaggedCallback(CaptureResultTracker(), control, waiters))
        assertEquals(1, waiters.size)
        control.onCaptureResult("r")
        assertEquals("r", result.get())
        val flash = ScreenFlashController(Executors.newSingleThreadScheduledExecutor())
        // Tag 19 turns the flash on through work posted to the main looper, so the future is done
        // only after the looper is idled.
        val started = future(TaggedCallback(19, flash, null))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(started.isDone && flash.flashOn)
        // Tag 21 runs the focus metering action and the future is expected to yield true.
        assertEquals(true, future(TaggedCallback(21, FocusController(direct), FocusMeteringAction())).get())
        val zoom = ZoomController(SerialExecutor(direct))
        // Tag 0 with a ZoomState applies it through the serial executor; get waits for that before
        // zoomState is checked.
        future(TaggedCallback(0, zoom, ZoomState(2f))).get()
        assertEquals(ZoomState(2f), zoom.zoomState)
    }

    @Test
    fun uploadBatchFillsFromOtherPrioritiesWithMetadata() {
        val store = eventStore(app, 0, listOf("b", 0, 1, 0), listOf("b", 0, 2, 0), listOf("b", 1, 3, 0), listOf("b", 2, 4, 0))
        // Metadata is attached to event 1 only, so the batch must join metadata per event rather
        // than share it across events.
        store.getDatabase().execSQL("INSERT INTO event_metadata (event_id, name, value) VALUES (1, 'k', 'v')")
        @Suppress("UNCHECKED_CAST")
        val batch = store.inTransaction(TaggedCallback(0, store, TransportContext("b", Priority.DEFAULT, null))) as List<EventRecord>
        assertEquals(listOf(1L, 2L, 3L), batch.map { it.id })
        assertEquals(mapOf("k" to "v"), batch[0].event.metadata)
        assertEquals(Priority.VERY_LOW, batch[2].transportContext.priority)
        assertTrue(batch[1].event.metadata.isEmpty())
        store.close()
    }

    @Test
    fun exhaustedEventsAreCountedAndDropped() {
        val store = eventStore(app, 0, listOf("b", 0, 1, 15), listOf("b", 0, 2, 16), listOf("b", 0, 3, 0))
        // Tag 26 runs the given UPDATE, so the two rows seeded with 15 and 16 attempts go to 16
        // and 17 and are expected to be deleted; the row with 0 is skipped by the WHERE clause and
        // stays.
        store.inTransaction(TaggedCallback(26, store, "UPDATE events SET num_attempts = num_attempts + 1 WHERE num_attempts > 0"))
        assertEquals(1, store.count("SELECT COUNT(*) FROM events"))
        // Both deletions are tallied in one log_event_dropped row for source t-b and reason 4,
        // with a count of 2.
        assertEquals(2, store.count("SELECT events_dropped_count FROM log_event_dropped WHERE log_source = 't-b' AND reason = 4"))
        store.close()
    }

    @Test
    fun uploadBookkeeping() {
        val store = eventStore(app, 0, listOf("b", 0, 1, 0), listOf("b", 0, 2, 0), listOf("b", 0, 3, 0))
        val worker = UploadWorker(store, store)
        // Tag 24 deletes the listed event ids; the empty list that follows must leave the table as
        // it is.
        TaggedCallback(24, worker, listOf(1L, 3L)).execute()
        TaggedCallback(24, worker, emptyList<Long>()).execute()
        // count reads the first column of the first row, so this checks that the only survivor is
        // id 2; it is not a row count.
        assertEquals(2, store.count("SELECT _id FROM events"))
        // Tag 0 with a map adds each count to the dropped tally for that source, so 3 then 2
        // accumulate to 5 under reason 5.
        TaggedCallback(0, worker, hashMapOf("src" to 3)).execute()
        TaggedCallback(0, worker, hashMapOf("src" to 2)).execute()
        assertEquals(5, store.count("SELECT events_dropped_count FROM log_event_dropped WHERE log_source = 'src' AND reason = 5"))
        store.close()
    }

    @Test
    fun captureAsyncSteps() {
        // The use case holds a ProcessorHolder here; swapping in a use case built with null makes
        // the next request fail.
        val holder = MultiStateHolder().apply { owner = CaptureUseCase(ProcessorHolder(SurfaceProcessor(direct))) }
        val configs = arrayListOf(CaptureConfig(CaptureConfig.Options(mapOf(CaptureConfig.OPTION_ROTATION to 90))))
        // Tag 10 sends the capture configs, and the resulting snapshot carries the 90 taken from
        // the rotation option.
        assertEquals(Snapshot(100, 90), TaggedCallback(10, CaptureRequestSender(holder), configs).apply(null).get())
        holder.owner = CaptureUseCase(null)
        val e = assertThrows(Exception::class.java) { TaggedCallback(10, CaptureRequestSender(holder), configs).apply(null).get() }
        // The failure arrives through the future, so the message sits on the cause of the
        // exception that get throws.
        assertEquals("Failed to take picture: pipeline is not ready.", e.cause!!.message)
        val session = CaptureSession()
        val closer = DeferredCloser()
        // Tag 18 closes both the capture session and the deferred closer, and its future is done
        // at once.
        assertTrue(TaggedCallback(18, session, closer).apply(null).isDone && session.closed && closer.closed)
        val flash = ScreenFlashController(Executors.newSingleThreadScheduledExecutor())
        // Tag 0 on a flash controller passes the given future's value through unchanged.
        assertEquals("x", TaggedCallback(0, flash, FutureUtils.immediateFuture("x")).apply(null).get())
    }

    @Test
    fun fileTransformAndImageCallbacks() {
        val pending = PendingFile()
        var ready = false
        pending.onReady = Runnable { ready = true }
        val source = FileSource("/a")
        // onFile records both the source and the file on the pending object, then runs its onReady
        // hook.
        TaggedCallback(0, pending, source).onFile(File("/a/b"))
        assertTrue(ready && pending.source === source && pending.file == File("/a/b"))

        val processor = SurfaceProcessor(direct)
        // The renderer must be initialized first; an uninitialized processor throws
        // IllegalStateException on a transform update, as checked below.
        future(TaggedCallback(processor, RenderConfig()))
        // With ColorRange(true), a transform of true sets both the input and shader formats to
        // YUV, and a transform of false switches the shader back to DEFAULT.
        TaggedCallback(0, processor, SurfaceRequest(ColorRange(true))).onTransformUpdated(TransformInfo(true))
        assertEquals(InputFormat.YUV to InputFormat.YUV, processor.renderer.inputFormat to processor.renderer.shaderFormat)
        TaggedCallback(0, processor, SurfaceRequest(ColorRange(true))).onTransformUpdated(TransformInfo(false))
        assertEquals(InputFormat.DEFAULT, processor.renderer.shaderFormat)
        assertThrows(IllegalStateException::class.java) {
            TaggedCallback(0, SurfaceProcessor(direct), SurfaceRequest(ColorRange(false))).onTransformUpdated(TransformInfo(false))
        }

        val closed = ArrayList<ImageHandle>()
        val wrapped = WrappedImage()
        val forwarded = ForwardedImage()
        // Each listener receives the callback's own image, wrapped or forwarded, not the image
        // passed to onImageClosed.
        TaggedCallback(2, wrapped, cameracore.ImageCloseListener { closed.add(it) }).onImageClosed(ForwardedImage())
        TaggedCallback(0, forwarded, cameracore.ImageCloseListener { closed.add(it) }).onImageClosed(WrappedImage())
        assertEquals(listOf<Any>(wrapped, forwarded), closed)
    }

    @Test
    fun sdkFeatureStartsOncePerProcess() {
        // Sdk.executor, FeatureRunner.started and the feature setting are static, so the test sets
        // them first and resets them later to stay independent of test order.
        Sdk.executor = direct
        FeatureRunner.started = false
        SettingsManager.featureSetting.enabled = true
        // Tag 0 on AppSettings(false) must not start the feature.
        TaggedCallback(0, AppSettings(false), "id").e()
        assertFalse(FeatureRunner.started)
        TaggedCallback(0, AppSettings(true), "id").e()
        TaggedCallback(0, AppSettings(true), "id").e()
        assertTrue(FeatureRunner.started && SettingsManager.INSTANCE.initialized)
        // The second enabled call must not repeat the work: two calls leave one StringTask log
        // entry.
        assertEquals(1, ShadowLog.getLogsForTag("StringTask").size)
        FeatureRunner.started = false
        SettingsManager.featureSetting.enabled = false
        // With the feature setting disabled, even AppSettings(true) leaves the runner unstarted.
        TaggedCallback(0, AppSettings(true), "id").e()
        assertFalse(FeatureRunner.started)
    }

    @Test
    fun reactNativeForwards() {
        val manager = NativeViewHierarchyManager()
        val view = View(app).also { manager.views[4] = it }
        // Each operation pairs a view id with the action to apply to the view registered under it.
        val operations = arrayListOf<Any?>(4 to { v: View -> v.tag = "done" })
        // execute looks up view 4 in the manager, applies the action and drains the list.
        TaggedCallback(0, ReanimatedModule(), operations).execute(manager)
        assertEquals("done" to true, view.tag to operations.isEmpty())
        val packager = TaskCompletionSource<Boolean>()
        // Tag 0 on ReactHostImpl forwards the packager status into the task source as its result.
        TaggedCallback(0, ReactHostImpl(), packager).onPackagerStatusFetched(true)
        assertEquals(true, packager.result)
        val promise = androidx.camera.extensions.internal.sessionprocessor.k(null)
        // A null target still lets a successful task completion act on the third argument.
        TaggedCallback(0, null, promise).onComplete(Tasks.forResult<Any?>(1))
        assertEquals(true, promise.b)
    }
}
