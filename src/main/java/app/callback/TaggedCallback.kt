/*
 * Dispatches one of many callback bodies from a single class. Each interface method either runs a
 * fixed body or switches on kind. Every body casts target and argument to the types its branch
 * expects, so pairing a kind with the wrong objects throws a ClassCastException when the callback
 * fires. The branches cover camera setup futures, where attachCompleter hands the completer to a
 * task or holder and returns a tag string. They also cover SQLite event-store maintenance,
 * image-close forwarding, renderer input-format switching, and future chaining for capture,
 * session release and screen-flash timeouts. The three fields are fixed at construction, so an
 * instance always takes the same branch of each switching method.
 */
package app.callback

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.view.Surface
import androidx.concurrent.futures.CallbackToFutureAdapter
import camera.CameraXInstance
import camera.DeferredCloser
import camera.FocusMeteringAction
import camera.InitTask
import camera.RenderConfig
import camera.SurfaceRequest
import camera.TransformInfo
import camera.TransformListener
import camera.WrappedImage
import cameracore.CameraControlCore
import cameracore.CaptureConfig
import cameracore.CloseCallback
import cameracore.ImageCloseListener
import cameracore.ImageHandle
import cameracore.RendererInitTask
import com.facebook.react.devsupport.interfaces.PackagerStatusCallback
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.internal.bolts.TaskCompletionSource
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIBlock
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.ibits.react_native_in_app_review.AppReviewModule
import com.swmansion.reanimated.ReanimatedModule
import common.ExecutorProvider
import common.FileCallback
import control.CameraTask
import control.CaptureSession
import control.FocusController
import control.ScreenFlashController
import dualprocessing.DualSurfaceProcessor
import executor.SequentialExecutor
import features.FeatureRunner
import files.FileSource
import files.PendingFile
import app.tasks2.ListenableFuture
import futures.AsyncFunction
import futures.FailedFuture
import futures.Futures
import futures.TimeoutResolver
import helpers.Helpers
import imagecapture.CaptureRequestSender
import imagecapture.CaptureUseCase
import imaging.ForwardedImage
import app.crashguard.CrashGuard
import java.io.File
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import metrics.DropReason
import opengl.GlUtils
import opengl.InputFormat
import persistence.EventRecord
import persistence.MetadataPair
import persistence.SqliteStore
import persistence.StoreFunction
import preview.CaptureResultTracker
import preview.CaptureResultWaiter
import preview.TextureViewImplementation
import priority.Priority
import processing.CompleterCallback
import processing.SnapshotResolver
import processing.SurfaceProcessor
import runnables.SwitchedTask
import scheduling.UploadWorker
import sdk.Sdk
import sdk.SettingsManager
import settings.AppSettings
import synchronization.CriticalSection
import tasks.StringTask
import transport.TransportContext
import zoom.ZoomController
import zoomstate.ZoomState

/**
 * Callback shared by several call sites: [kind] picks which body runs, with [target] and [argument]
 * as the values it captured.
 */
class TaggedCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : CallbackToFutureAdapter.Resolver<Any?>,
    ImageCloseListener,
    FileCallback,
    TransformListener,
    OnCompleteListener<Any?>,
    AsyncFunction,
    PackagerStatusCallback,
    androidx.swiperefreshlayout.widget.k,
    UIBlock,
    CriticalSection,
    StoreFunction {

    /**
     * Binds kind 6, which attachCompleter handles by initializing the SurfaceProcessor's renderer
     * with this config.
     */
    constructor(processor: SurfaceProcessor, config: RenderConfig) : this(6, processor, config) {
        val map = Collections.EMPTY_MAP
    }

    /**
     * Binds kind 9, the same renderer setup as kind 6 but for a DualSurfaceProcessor.
     */
    constructor(processor: DualSurfaceProcessor, config: RenderConfig) : this(9, processor, config) {
        val map = Collections.EMPTY_MAP
    }

    /**
     * Binds kind 16, keeping cameraControl as target and the waiters list as argument for
     * attachCompleter's waitForCaptureResult branch.
     */
    constructor(
        tracker: CaptureResultTracker,
        cameraControl: CameraControlCore,
        waiters: ArrayList<*>,
    ) : this(16, cameraControl, waiters)

    /**
     * Sets both source and file on the PendingFile before running its onReady hook, so the hook
     * sees both values; a null onReady leaves the file filled and does nothing more.
     */
    override fun onFile(file: File) {
        val pendingFile = target as PendingFile
        val source = argument as FileSource?
        pendingFile.source = source
        pendingFile.file = file
        val onReady = pendingFile.onReady
        onReady?.run()
    }

    /**
     * Kind 26 runs the given statement, then reports and purges events whose attempt count reached
     * 16. Any other kind loads a batch of events for a transport context and attaches their
     * metadata.
     */
    override fun applyWithDatabase(db: Any?): Any? {
        when (kind) {
        26 -> {
            val store = target as SqliteStore
            val statement = argument as String?
            val database = db as SQLiteDatabase

            // Runs the caller's statement before counting, so the counts below reflect whatever it
            // changed.
            database.compileStatement(statement).execute()

            val eventCountsStatus =
                "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 " +
                    "GROUP BY transport_name"

            // Grouping by transport name gives one drop report per backend: three rows for backend
            // A with 16 or more attempts become a single call with count 3.
            val cursor = database.rawQuery(eventCountsStatus, null)
            try {
                while (cursor.moveToNext()) {
                    val count = cursor.getInt(0)
                    val backendName = cursor.getString(1)
                    store.recordLogEventDropped(count.toLong(), DropReason.MAX_RETRIES_REACHED, backendName)
                }
            } finally {
                cursor.close()
            }
            // Deletes with the same threshold of 16 used for counting, so the rows removed are the
            // ones just reported.
            database.compileStatement(
                "DELETE FROM events WHERE num_attempts >= 16",
            ).execute()

            return null
        }
        else -> {
            val store = target as SqliteStore
            val transportContext = argument as TransportContext
            val database = db as SQLiteDatabase
            val config = store.config
            // Loads up to loadBatchSize events at the context's own priority first; the loop below
            // only tops up what is left.
            val eventRecords = store.loadEvents(database, transportContext, config.loadBatchSize)
            // Fill the remaining batch room with events of the other priorities.
            for (candidate in Priority.values()) {
                if (candidate != transportContext.priority) {
                    // With a batch size of 200 and 150 already loaded, the next priority may add
                    // at most 50; once remaining reaches 0 the loop stops. Priorities are tried in
                    // Priority.values() order.
                    val remaining = config.loadBatchSize - eventRecords.size
                    if (remaining <= 0) break
                    eventRecords.addAll(
                        store.loadEvents(database, transportContext.withPriority(candidate), remaining),
                    )
                }
            }

            // Keyed by event id; a set per id drops duplicate name and value pairs.
            val metadataByEventId = HashMap<Long, MutableSet<MetadataPair>>()
            // Ids [1,2,3] give "event_id IN (1,2,3)", with commas between all but the last; an
            // empty list gives "event_id IN ()".
            val selection = StringBuilder("event_id IN (")
            for (i in 0 until eventRecords.size) {
                selection.append(eventRecords[i].id)
                if (i < eventRecords.size - 1) {
                    selection.append(',')
                }
            }
            selection.append(')')
            val cursor = database.query(
                "event_metadata", arrayOf(
                    "event_id",
                    "name",
                    "value",
                ), selection.toString(), null, null, null, null,
            )
            try {
                while (cursor.moveToNext()) {
                    // The set for an id is created on the first metadata row seen for it.
                    val mutableSet = metadataByEventId.getOrPut(cursor.getLong(0)) {
                        HashSet()
                    }
                    mutableSet.add(
                        MetadataPair(
                            cursor.getString(1),
                            cursor.getString(2),
                        ),
                    )
                }
            } finally {
                cursor.close()
            }
            // Replaces records in place through the list iterator, so order is kept; events with
            // no metadata rows stay exactly as loaded.
            val iterator = eventRecords.listIterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val eventId = next.id
                if (!metadataByEventId.containsKey(eventId)) continue
                val builder =
                    next.event.toBuilder()
                metadataByEventId.getValue(eventId)
                    .forEach { builder.addMetadata(it.key, it.value) }
                // The event is rebuilt through its builder with the metadata added, so the record
                // is replaced while keeping its id and transport context.
                iterator.set(EventRecord(eventId, next.transportContext, builder.build()))
            }

            return eventRecords
        }
        }
    }

    /**
     * Hands the completer to work that will resolve it later and returns a tag string, which
     * CallbackToFutureAdapter uses as the future's debug label.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
        1 -> {
            val cameraX = target as CameraXInstance
            val context = argument as Context?
            val executor = cameraX.executor
            // The start time is taken before the task is queued and passed to InitTask along with
            // the executor.
            val start = SystemClock.elapsedRealtime()
            executor.execute(InitTask(cameraX, context, executor, 1, completer, start))
            return "CameraX initInternal"
        }
        3 -> {
            val request = target as SurfaceRequest
            (argument as AtomicReference<Any?>).set(completer)
            // Only stores the completer in the shared reference; resolving it is left to whoever
            // reads that reference. The request's hash code tells tags for different requests
            // apart.
            return "SurfaceRequest-surface-recreation(${request.hashCode()})"
        }
        6 -> {
            val processor = target as SurfaceProcessor
            val config = argument as RenderConfig?
            val map = Collections.EMPTY_MAP
            // Renderer setup goes through the processor's execute, and RendererInitTask is given
            // the completer to resolve.
            processor.execute(RendererInitTask(processor, config, completer), SwitchedTask(16))
            return "Init GlRenderer"
        }
        9 -> {
            val processor = target as DualSurfaceProcessor
            val config = argument as RenderConfig?
            val map = Collections.EMPTY_MAP
            processor.execute(RendererInitTask(processor, config, completer), SwitchedTask(16))
            return "Init GlRenderer"
        }
        16 -> {
            val cameraControl = target as CameraControlCore
            val waiters = argument as ArrayList<Any?>
            // The waiter is added to waiters and also registered as a session callback on the
            // direct executor, so results reach it on whichever thread delivers them, with no
            // extra hop.
            val waitForCaptureResultHandler = CaptureResultWaiter(completer, cameraControl)
            waiters.add(waitForCaptureResultHandler)
            cameraControl.addSessionCallback(ExecutorProvider.directExecutor(), waitForCaptureResultHandler)
            return "waitForCaptureResult"
        }
        17 -> {
            val textureView = target as TextureViewImplementation
            val surface = argument as Surface?
            Helpers.debugLog("TextureViewImpl")
            // CompleterCallback wraps the completer so that the surface request's outcome resolves
            // this future.
            textureView.surfaceRequest.provideSurface(surface, ExecutorProvider.directExecutor(), CompleterCallback(completer, 4))
            return "provideSurface[request=${textureView.surfaceRequest} surface=$surface]"
        }
        19 -> {
            val controller = target as ScreenFlashController?
            val reference = argument as AtomicReference<*>?
            ExecutorProvider.mainThreadExecutor().execute(CameraTask(controller, reference, completer, 1))
            return "OnScreenFlashStart"
        }
        21 -> {
            val focusController = target as FocusController
            val action = argument as FocusMeteringAction?
            focusController.executor.execute(CameraTask(focusController, completer, action, 2))
            return "startFocusAndMetering"
        }
        else -> {
            val zoomController = target as ZoomController
            val zoomState = argument as ZoomState?
            (zoomController.executor as SequentialExecutor).execute(CameraTask(zoomController, completer, zoomState, 3))
            return "setZoomRatio"
        }
        }
    }

    /**
     * Ignores kind. Picks YUV only when the request's color range is HDR and cameraTransform is
     * set; an HDR range with cameraTransform false still gives DEFAULT.
     */
    override fun onTransformUpdated(info: TransformInfo) {
        val processor = target as SurfaceProcessor
        val request = argument as SurfaceRequest
        val inputFormat =
            if (request.colorRange.isHdr() && info.cameraTransform) {
                InputFormat.YUV
            } else {
                InputFormat.DEFAULT
            }
        val renderer = processor.renderer
        // Checks that the renderer is initialized and that this call runs on its GL thread before
        // any renderer state is changed.
        GlUtils.checkInitialized(renderer.initialized as AtomicBoolean?, true)
        GlUtils.checkGlThread(renderer.glThread as Thread?)
        // The current shader is reloaded only when the format actually changes, so repeated
        // updates with the same format do no GL work.
        if (renderer.inputFormat as InputFormat? != inputFormat) {
            renderer.inputFormat = inputFormat
            renderer.useShader(renderer.currentShader)
        }
    }

    /**
     * Reports the stored wrapper (target) to the stored listener rather than the handle passed in,
     * so listeners receive the wrapping image.
     */
    override fun onImageClosed(image: ImageHandle) {
        when (kind) {
        2 -> {
            val wrappedImage = target as WrappedImage
            val listener = argument as ImageCloseListener
            listener.onImageClosed(wrappedImage)
        }
        else -> {
            val forwardedImage = target as ForwardedImage
            val listener = argument as ImageCloseListener
            listener.onImageClosed(forwardedImage)
        }
        }
    }

    /**
     * Queues the feature task at most once per process, and only when the app settings are enabled
     * and the feature setting reads enabled. Each stage catches any Throwable and hands it to
     * CrashGuard under that stage's class instead of letting it propagate.
     */
    override fun e() {
        val appSettings = target as AppSettings?
        val taskArgument = argument as String?
        if (!CrashGuard.isDisabled(FeatureRunner::class.java)) {
            try {
                // Stays false if CrashGuard has disabled SettingsManager or if initialize throws,
                // and either case skips the task.
                var featureEnabled = false
                // Null settings count as disabled.
                val settingsEnabled = appSettings != null && appSettings.enabled
                val sdk = Sdk.INSTANCE
                val settingsManager = SettingsManager.INSTANCE
                if (!CrashGuard.isDisabled(SettingsManager::class.java)) {
                    try {
                        SettingsManager.INSTANCE.initialize()
                        featureEnabled = SettingsManager.featureSetting.isEnabled()
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(SettingsManager::class.java, e)
                    }
                }
                if (settingsEnabled && featureEnabled) {
                    val runner = FeatureRunner.INSTANCE
                    if (!CrashGuard.isDisabled(runner)) {
                        try {
                            // Runs only once per process.
                            if (!FeatureRunner.started) {
                                // The flag is set before the task is queued, so if execute throws,
                                // the flag stays set and the task is not queued on a later call.
                                FeatureRunner.started = true
                                Sdk.executor().execute(StringTask(taskArgument, 2))
                            }
                        } catch (e: Throwable) {
                            CrashGuard.handleThrowable(runner, e)
                        }
                    }
                }
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(FeatureRunner::class.java, e)
            }
        }
    }

    override fun execute(nativeViewHierarchyManager: NativeViewHierarchyManager) {
        ReanimatedModule.a(target as ReanimatedModule?, argument as ArrayList<Any?>?, nativeViewHierarchyManager)
    }

    override fun onComplete(task: Task<Any?>) {
        AppReviewModule.b(
            target as AppReviewModule?,
            argument as androidx.camera.extensions.internal.sessionprocessor.k?,
            task,
        )
    }

    override fun onPackagerStatusFetched(packagerIsRunning: Boolean) {
        ReactHostImpl.Q(target as ReactHostImpl?, argument as TaskCompletionSource<Boolean>?, packagerIsRunning)
    }

    /**
     * Kind 24 deletes the given event ids. Any other kind records one INVALID_PAYLOD drop report
     * per map entry.
     */
    override fun execute(): Any? {
        when (kind) {
        24 -> {
            val worker = target as UploadWorker
            val eventIds = argument as Iterable<*>
            val sqliteStore = worker.guard as SqliteStore
            // An empty id collection skips the DELETE entirely, so no statement with an empty id
            // list is built.
            if (eventIds.iterator().hasNext()) {
                val rawQuery = "DELETE FROM events WHERE _id in ${SqliteStore.toIdList(eventIds)}"
                sqliteStore.getDb().compileStatement(rawQuery).execute()
            }
            return null
        }
        else -> {
            // Each entry's key is the backend name and its value the drop count, so {"A"=2}
            // records 2 drops for A.
            val worker = target as UploadWorker
            (argument as HashMap<String, Int>).entries.forEach { (regionOrLedger, buffer) ->
                (worker.eventStore as SqliteStore).recordLogEventDropped(buffer.toLong(), DropReason.INVALID_PAYLOD, regionOrLedger)
            }
            return null
        }
        }
    }

    /**
     * Kind 10 builds a snapshot future from the first capture config. Kind 18 closes and releases
     * a session. Any other kind wraps a screen-flash future in a 3 second timeout.
     */
    override fun apply(input: Any?): ListenableFuture {
        when (kind) {
        10 -> {
            val sender = target as CaptureRequestSender
            val configs = argument as ArrayList<*>
            val pipelineHolder = sender.pipelineHolder
            // Only configs[0] is consulted. When retrieveOption throws IllegalArgumentException,
            // quality falls back to 100 and rotation to 0.
            val qualityOptions = (configs[0] as CaptureConfig).options
            val qualityKey = CaptureConfig.OPTION_QUALITY
            var quality: Any? = 100
            try {
                quality = qualityOptions.retrieveOption(qualityKey)
            } catch (e: IllegalArgumentException) {
            }
            val qualityInteger = quality as Int?
            Objects.requireNonNull(qualityInteger)
            val qualityOption: Int = qualityInteger!!
            val rotationOptions = (configs[0] as CaptureConfig).options
            val rotationKey = CaptureConfig.OPTION_ROTATION
            var rotation: Any? = 0
            try {
                rotation = rotationOptions.retrieveOption(rotationKey)
            } catch (e: IllegalArgumentException) {
            }
            val rotationInteger = rotation as Int?
            Objects.requireNonNull(rotationInteger)
            val rotationOption: Int = rotationInteger!!
            val processorHolder = (pipelineHolder.owner as CaptureUseCase).processorHolder
            // Without a processor holder the result is an already-failed future, so callers see
            // the error through the future rather than as a thrown exception.
            return if (processorHolder != null) {
                val processor = processorHolder.processor as SurfaceProcessor?
                Futures.wrap(Helpers.getFuture(SnapshotResolver(processor, qualityOption, rotationOption)))
            } else {
                FailedFuture(Exception("Failed to take picture: pipeline is not ready."), 1)
            }
        }
        18 -> {
            val session = target as CaptureSession
            val closeCallback: CloseCallback = argument as DeferredCloser
            // Order is fixed: close the session, then notify the closer, then return the session's
            // release future.
            session.close()
            closeCallback.onClosed()
            return session.release()
        }
        else -> {
            val controller = target as ScreenFlashController
            val future = argument as androidx.concurrent.futures.n_2<*>?
            val toMillis = TimeUnit.SECONDS.toMillis(3L)
            val scheduler = controller.scheduler
            return Helpers.getFuture(TimeoutResolver(future, scheduler, toMillis, 0))
        }
        }
    }
}
