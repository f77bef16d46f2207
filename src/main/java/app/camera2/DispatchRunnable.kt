/*
 * Packs three untyped values and an integer selector into one Runnable, so a single class can
 * carry many different deferred jobs to an executor or callback. run() switches on kind, and each
 * private handler casts the three values back to the types it expects. The caller must pass the
 * values in the order the chosen handler reads them, or the casts fail with ClassCastException
 * when the task runs rather than when it is built. The handlers cover camera and video surface
 * requests, encoder state changes, audio stream setup, reflective proxy calls and plain forwarding
 * to library static methods.
 */
package app.camera2

import actions.PagerAction
import android.content.Context
import android.os.Build
import android.util.Size
import android.view.View
import android.view.ViewGroup
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
import app.camera.ObserverPair
import app.nativebridge.NativeBridgeUtils
import app.nativebridge.SerialExecutor
import app.tasks.CompletableTask
import app.tasks.SurfaceRequestResult
import app.tasks.UseCaseSession
import audio.AudioRecordingRegistry
import app.bridge.DelegatingAdapter
import audio.RecordingCallback
import audio.AudioStreamImpl
import callbacks.AudioStreamCallback
import camera.stream.CameraStateHolder
import app.checks.PreconditionUtil
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.DelayProducer
import com.facebook.imagepipeline.producers.ProducerContext
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.devsupport.PausedInDebuggerOverlayDialogManager
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.facebook.react.uimanager.ThemedReactContext
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.reactnativepagerview.PagerViewViewManager
import compat.RecordingApi29
import coroutines.CoroutineRunner
import device.info.DeviceInfoCollector
import device.info.MetaCollector
import device.info.MetaCollectTask
import emoji.EmojiConfigFactory
import encoder.AudioErrorCallback
import encoder.AudioErrorEvent
import encoder.CallbackDispatchTask
import encoder.CallbackRegistry
import encoder.EncoderInputQueue
import encoder.ExecutorCallbackTask
import encoder.SurfaceInput
import callback.CompletionCallback
import filters.MetaFilter
import fontload.EmojiCompatImpl
import fontload.EmojiCompatLoader
import fontload.EmojiLoadCallback
import futures.FailedFuture
import futures.FutureUtil
import app.crashguard.CrashGuard
import media.AudioSessionState
import media.EncoderSession
import media.MediaSpecEntry
import modes.Pdf417Modes
import pager.PagerHostView
import pipeline.VideoPipelineSession
import proxy.BaseFeatures
import proxy.ProxyArgsHandler
import proxy.ProxyCallArgs
import proxy.ProxyCallTask
import proxy.ProxyCallWithArgsTask
import proxy.ProxyInvocationHandler
import quirks.DeviceQuirkList
import compat.LegacyContentInfo
import recorder.EncoderParams
import recorder.EncoderSetupTask
import recorder.EncoderStartCallback
import recorder.ExecutorTask
import recorder.Formatter
import recorder.RecorderSurfaceHandler
import recorder.SurfaceUpdateRequest
import recorder.VideoRecorderSession
import reports.DeviceReport
import results.PendingResult
import surfaces.SurfaceRequestCallback
import surfaceview.SurfaceViewTask
import threads.MainThreadUtil
import util.Logger
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref

/**
 * Runnable that performs one of several deferred actions, chosen by [kind],
 * on the three captured values.
 */
class DispatchRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * Fixes kind at 4, so run() sends session, useCase and completer to configureProcessor in that
     * order.
     */
    constructor(
        session: AudioSessionState?,
        useCase: UseCaseSession?,
        completer: androidx.concurrent.futures.k?
    ) : this(session, useCase, completer, 4) {
        val emptyMap = Collections.EMPTY_MAP
    }

    /**
     * Fixes kind at 6, so run() sends pipeline, useCase and completer to setupRenderer.
     */
    constructor(
        pipeline: VideoPipelineSession?,
        useCase: UseCaseSession?,
        completer: androidx.concurrent.futures.k?
    ) : this(pipeline, useCase, completer, 6) {
        val emptyMap = Collections.EMPTY_MAP
    }

    /**
     * Fixes kind at 25 for reportError. The Int argument is not stored, so message becomes the
     * second value and error the third.
     */
    constructor(
        callback: AudioErrorCallback?,
        ignored: Int,
        message: String?,
        error: Throwable?
    ) : this(callback, message, error, 25)

    /**
     * Each kind from 0 to 28 has its own handler. Any other value, including negative ones, falls
     * through to provideSurface.
     */
    override fun run() {
        when (kind) {
            0 -> swapObserver(first, second, third)
            1 -> startProxyCall(first, second, third)
            2 -> startProxyCallWithArgs(first, second, third)
            3 -> runBySessionState(first, second, third)
            4 -> configureProcessor(first, second, third)
            5 -> handleEntry(first, second, third)
            6 -> setupRenderer(first, second, third)
            7 -> runByPipelineState(first, second, third)
            8 -> updatePager(first, second, third)
            9 -> collectMeta(first, second, third)
            10 -> collectDeviceInfo(first, second, third)
            11 -> signalCondition(first, second, third)
            12 -> replaceSurfaceRequest(first, second, third)
            13 -> handleSurfaceRequest(first, second, third)
            14 -> cancelSurfaceUpdate(first, second, third)
            15 -> registerRecordingCallback(first, second, third)
            16 -> startAudioStream(first, second, third)
            17 -> loadEmojiFont(first, second, third)
            18 -> endViewTransition(first, second, third)
            19 -> requestEnterTransitionCallback(first, second, third)
            20 -> runDelayedProduce(first, second, third)
            21 -> startHeadlessTask(first, second, third)
            22 -> notifyInstanceListeners(first, second, third)
            23 -> showPausedOverlay(first, second, third)
            24 -> logCrash(first, second, third)
            25 -> reportError(first, second, third)
            26 -> stopEncoder(first, second, third)
            27 -> addCallback(first, second, third)
            28 -> dispatchCallback(first, second, third)
            else -> provideSurface(first, second, third)
        }
    }

    private fun swapObserver(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        // A non-null previous observer is removed before next observes forever. A null previous
        // skips that step, and so does a null next.
        val pair = a0 as ObserverPair
        val previous = a1 as LiveDataObserver?
        val next = a2 as LiveDataObserver?

        val liveData = pair.target as androidx.lifecycle.MutableLiveData<Any?>

        if (previous != null) {
            liveData.removeObserver(previous)
        }

        // observeForever is not bound to a lifecycle, so next stays registered until some later
        // call removes it, for example a later swap that passes it as previous.
        next?.let(liveData::observeForever)
    }

    /**
     * Builds a dynamic proxy that implements the task's listenerInterface and routes its calls to
     * ProxyInvocationHandler with task, args and done. It then reflectively invokes targetMethod
     * on targetClass with the target instance, args.argument and the proxy. The whole step is
     * skipped while CrashGuard reports ProxyCallTask as disabled.
     */
    private fun startProxyCall(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val task = a0 as ProxyCallTask?
        val args = a1 as ProxyCallArgs?
        val done = a2 as Runnable?

        if (!CrashGuard.isDisabled(ProxyCallTask::class.java)) {
            try {
                // A null task throws here inside the try, so it is reported through the outer
                // catch instead of escaping run().
                val listenerInterface = task!!.listenerInterface
                // The proxy is defined in the listener interface's own class loader, so the
                // generated class can see that interface.
                val proxy = Proxy.newProxyInstance(
                    listenerInterface.classLoader,
                    arrayOf(listenerInterface),
                    ProxyInvocationHandler(
                        task, args, done
                    )
                )

                BaseFeatures.callMethod(
                    task.targetClass,
                    task.targetMethod,
                    when {
                        // When the task itself is disabled, the call still goes ahead with a null
                        // receiver.
                        CrashGuard.isDisabled(
                            task
                        ) -> null

                        else -> try {
                            task.targetInstance
                        } catch (e: Throwable) {
                            // A failure reading targetInstance is reported against the task object
                            // and turns into a null receiver, so the method call is still
                            // attempted.
                            CrashGuard.handleError(
                                task,
                                e
                            )
                            null
                        }
                    },
                    args!!.argument,
                    proxy
                )
            } catch (e: Throwable) {
                // Any other throwable, including a null args or a failed reflective call, is
                // reported against the class and does not propagate out of run().
                CrashGuard.handleError(ProxyCallTask::class.java, e)
            }
        }
    }

    /**
     * Works like startProxyCall, with two differences. The handler receives args and done packed
     * into an array together with 1. The value passed to the target method is built reflectively
     * through a factory and builder chain instead of being args.argument itself.
     */
    private fun startProxyCallWithArgs(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val task = a0 as ProxyCallWithArgsTask?
        val args = a1 as ProxyCallArgs?
        val done = a2 as Runnable?

        if (!CrashGuard.isDisabled(ProxyCallWithArgsTask::class.java)) {
            try {
                val listenerInterface = task!!.listenerInterface
                val proxy = Proxy.newProxyInstance(
                    listenerInterface.classLoader,
                    arrayOf(listenerInterface),
                    ProxyArgsHandler(
                        task,
                        arrayOf<Any?>(
                            args,
                            done
                        ),
                        1
                    )
                )

                BaseFeatures.callMethod(
                    task.targetClass,
                    task.targetMethod,
                    when {
                        // The receiver and the built argument each check CrashGuard separately, so
                        // either one can become null while the call still goes ahead.
                        CrashGuard.isDisabled(task) -> null
                        else -> try {
                            task.targetInstance
                        } catch (e: Throwable) {
                            CrashGuard.handleError(task, e)
                            null
                        }
                    },
                    when {
                        CrashGuard.isDisabled(task) -> null
                        else -> try {
                            // The factory comes from calling newBuilderMethod with a null
                            // receiver. Its result becomes the receiver of setArgumentMethod.
                            val factory = BaseFeatures.callMethod(
                                task.builderFactoryClass,
                                task.newBuilderMethod,
                                null
                            )

                            // setArgumentMethod is called on the factory result with
                            // args.argument, and its return value is treated as the builder.
                            val builder = BaseFeatures.callMethod(
                                task.builderClass,
                                task.setArgumentMethod,
                                factory,
                                args!!.argument
                            )

                            // The result of buildMethod on that builder is what the target method
                            // receives. A failure anywhere in the chain is reported against the
                            // task and yields null.
                            BaseFeatures.callMethod(
                                task.builderClass,
                                task.buildMethod,
                                builder
                            )
                        } catch (e: Throwable) {
                            CrashGuard.handleError(task, e)
                            null
                        }
                    },
                    proxy
                )
            } catch (e: Throwable) {
                // Errors outside the inner blocks are reported against the class, so run() never
                // throws from this path.
                CrashGuard.handleError(ProxyCallWithArgsTask::class.java, e)
            }
        }
    }

    /**
     * Reads released once and runs exactly one of the two runnables, synchronously on the current
     * thread.
     */
    private fun runBySessionState(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val session = a0 as AudioSessionState
        val whenReleased = a1 as Runnable
        val otherwise = a2 as Runnable

        if (session.released) whenReleased.run()
        else otherwise.run()
    }

    private fun configureProcessor(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        // A null session fails at the !! below with NullPointerException. That exception is a
        // RuntimeException, so it is handed to the completer too.
        val session = a0 as AudioSessionState?
        val useCase = a1 as UseCaseSession?
        val emptyMap = Collections.EMPTY_MAP
        val completer = a2 as androidx.concurrent.futures.k?

        try {
            // If configure throws, for example an IllegalArgumentException, control skips b and
            // passes the exception to d. Errors and other non-RuntimeException throwables are not
            // caught here.
            session!!.processor.configure(useCase)
            // Called only after configure returns normally, so b and d are never both called in
            // one run.
            completer!!.b(null)
        } catch (e: RuntimeException) {
            // A null completer throws again here, and that exception leaves run().
            completer!!.d(e)
        }
    }

    private fun handleEntry(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        // Forwards the entry and its spec unchanged. Only content must be non-null for the cast.
        val content = a0 as LegacyContentInfo
        val spec = a1 as MediaSpecEntry?
        val entry = a2 as Map.Entry<*, *>?

        content.handleEntry(spec, entry)
    }

    /**
     * Uses the same pattern as configureProcessor, applied to the pipeline's renderer: normal
     * return goes to b(null), a RuntimeException goes to d.
     */
    private fun setupRenderer(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val pipeline = a0 as VideoPipelineSession?
        val useCase = a1 as UseCaseSession?
        val emptyMap = Collections.EMPTY_MAP
        val completer = a2 as androidx.concurrent.futures.k?

        try {
            pipeline!!.renderer.setup(useCase)
            completer!!.b(null)
        } catch (e: RuntimeException) {
            completer!!.d(e)
        }
    }

    /**
     * Chooses exactly one runnable from a single read of pipeline.released.
     */
    private fun runByPipelineState(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val pipeline = a0 as VideoPipelineSession
        val whenReleased = a1 as Runnable
        val otherwise = a2 as Runnable

        if (pipeline.released) whenReleased.run() else otherwise.run()
    }

    /**
     * Casts and forwards the three values in this fixed order. A value of the wrong type fails
     * here, on the thread running this task.
     */
    private fun updatePager(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        PagerViewViewManager.a(
            a0 as PagerHostView,
            a1 as ThemedReactContext,
            a2 as PagerAction
        )
    }

    /**
     * The casts run before the task is handed to CoroutineRunner, so mismatched values fail on
     * this thread. The fourth constructor argument is always null.
     */
    private fun collectMeta(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        CoroutineRunner.runTask(
            MetaCollectTask(
                a0 as DeviceReport,
                a1 as LegacyContentInfo,
                a2 as MetaFilter,
                null
            )
        )
    }

    /**
     * Wraps the three values in a DeviceInfoCollector and passes it to CoroutineRunner.runTask.
     * The work itself happens inside that task.
     */
    private fun collectDeviceInfo(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val collector = a0 as MetaCollector
        val task = a1 as CompletableTask
        val entry = a2 as CompletionCallback

        CoroutineRunner.runTask(
            DeviceInfoCollector(
                collector,
                task,
                entry
            )
        )
    }

    /**
     * Delivers a one-shot wakeup. The flag is tested and set under the same lock a waiter would
     * hold, so a waiter that checks the flag first cannot miss the signal. A second run finds
     * element already true and does nothing.
     */
    private fun signalCondition(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val lock = a0 as ReentrantLock
        val signalled = a1 as Ref.BooleanRef
        val condition = a2 as Condition

        // The lock is taken before the try, so a failed lock() never reaches the unlock in
        // finally.
        lock.lock()

        try {
            if (!signalled.element) {
                signalled.element = true
                // signal() wakes at most one thread waiting on this condition.
                condition.signal()
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * Replaces the recorder's latest surface request. A still-pending previous request is
     * cancelled, the new request and holder are stored, and onSurfaceRequested is called with
     * true.
     */
    private fun replaceSurfaceRequest(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val session = a0 as VideoRecorderSession
        val request = a1 as SurfaceRequestResult?
        val callbackHolder = a2 as SurfaceRequestCallbackHolder?

        val previous = session.latestSurfaceRequest

        // A previous request that has already completed is left alone. Cancelling must happen
        // before the field is overwritten below, or the old request could no longer be reached.
        if (previous != null && !previous.isCompleted()) session.latestSurfaceRequest.cancel()

        session.latestSurfaceRequest = request
        session.latestCallbackHolder = callbackHolder
        // Runs only after both fields hold the new values.
        session.onSurfaceRequested(request, callbackHolder, true)
    }

    /**
     * When the request is still pending, the handler decides whether the current encoder session
     * can be kept or a new one must be built and configured. For example, ordinal 3 with the same
     * request object and no reset pending returns early. Ordinal 3 with a different request builds
     * a new session, and ordinal 5 throws. A request that has already completed is only logged.
     */
    private fun handleSurfaceRequest(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val handler = a0 as RecorderSurfaceHandler
        val request = a1 as SurfaceRequestResult
        val callbackHolder = a2 as SurfaceRequestCallbackHolder?

        val session = handler.session

        if (!request.isCompleted()) {
            val current = session.encoderSession
            val sequentialExecutor = session.sequentialExecutor
            // The state is mapped to an ordinal, and every branch below depends on that ordinal.
            val ordinal = Pdf417Modes.ordinal(current.state)

            // States 0, 2 and 4 always get a new encoder session; 1 and 3 keep the
            // current one when it already serves this request.
            if (ordinal != 0 && ordinal != 2 && ordinal != 4) {
                // Any ordinal other than 0 to 4 is treated as an unexpected state and aborts with
                // its name.
                if (ordinal != 1 && ordinal != 3) {
                    throw IllegalStateException(
                        "State " + Formatter.stateName(current.state) + " is not handled"
                    )
                }

                // The comparison is by identity (===), so a distinct request object that merely
                // looks the same still gets a new session.
                if ((current.surfaceRequest as SurfaceRequestResult?) === request && !session.isResetPending()) {
                    request.isCompleted()
                    Objects.toString(session.encoderSession)
                    Logger.debug(
                        "Recorder"
                    )
                    // Keeps the current encoder session and skips creating any new one.
                    return
                }
            }

            // The new session shares the recorder's sequential executor, so its configure callback
            // below is ordered with the recorder's other work.
            val newSession = EncoderSession(
                session.encoderFactory,
                sequentialExecutor,
                session.encoderExecutor
            )
            // The media spec value is read at this moment and passed into the setup task.
            val encoderParams =
                VideoRecorderSession.currentValueOf(session.mediaSpecSource) as EncoderParams
            val encoderProvider = session.encoderProvider

            val configured: PendingResult
            // If the new session does not report ordinal 0, setup is not attempted. configured
            // becomes a failed future naming the state.
            if (Pdf417Modes.ordinal(newSession.state) != 0) {
                val error = IllegalStateException(
                    "configure() shouldn't be called in " + Formatter.stateName(newSession.state)
                )
                configured = FailedFuture(error, 1)
            } else {
                // The state is set to 2 and the request stored before the ready, release and setup
                // futures are created from this session.
                newSession.state = 2
                newSession.surfaceRequest = request

                newSession.toString()
                Logger.debug(
                    "VideoEncoderSession"
                )

                // Kind 0 of EncoderStartCallback backs readyFuture, and kind 1 below backs
                // releaseFuture.
                newSession.readyFuture = Logger.futureOf(
                    EncoderStartCallback(
                        newSession,
                        0
                    )
                )

                newSession.releaseFuture = Logger.futureOf(
                    EncoderStartCallback(
                        newSession,
                        1
                    )
                )

                val setupFuture = Logger.futureOf(
                    EncoderSetupTask(
                        newSession,
                        request,
                        callbackHolder,
                        encoderProvider,
                        encoderParams
                    )
                )

                // The session's own executor runs the result handler for setupFuture.
                FutureUtil.addCallback(
                    setupFuture,
                    CameraStateHolder(
                        newSession,
                        20
                    ),
                    newSession.executor as Executor
                )

                // configured wraps the setup future, so the callback added below fires when setup
                // finishes.
                configured = FutureUtil.wrap(setupFuture)
            }

            // The new session is installed even when configured has already failed, and that
            // failure then reaches the ObserverPair callback.
            session.encoderSession = newSession
            FutureUtil.addCallback(
                configured,
                ObserverPair(handler, newSession, 21, false),
                sequentialExecutor
            )
            return
        }

        // A completed request changes nothing and only produces a debug log.
        request.isCompleted()
        Objects.toString(session.encoderSession)
        Logger.debug(
            "Recorder"
        )
    }

    /**
     * Must run on the main thread; checkState fails otherwise. The cancelled flag is set before
     * the request is removed from both collections.
     */
    @Suppress("UNCHECKED_CAST")
    private fun cancelSurfaceUpdate(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val cancelled = a0 as AtomicBoolean
        // The owner is cast to SurfaceListOwner but then held as SurfaceListBase.
        val owner: SurfaceListBase = a1 as SurfaceListOwner
        val request = a2 as SurfaceUpdateRequest?

        PreconditionUtil.checkState(
            MainThreadUtil.isMainThread(),
            "Surface update cancellation should only occur on main thread."
        )

        cancelled.set(true)

        (owner.updateRegistry.listeners as ArrayList<Any?>).remove(
            request
        )

        // Removes the request from activeRequests as well, so neither the registry's listener list
        // nor this collection still holds it.
        owner.activeRequests.remove(request)
    }

    /**
     * Stores the callback and executor only while the registry's state ordinal is 0. Ordinals 1
     * and 2 raise AssertionError, and any other ordinal returns without storing anything.
     */
    private fun registerRecordingCallback(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val registry = a0 as AudioRecordingRegistry
        val executor = a1 as Executor?
        val callback = a2 as ObserverPair?

        when (Pdf417Modes.ordinal(registry.state)) {
            0 -> {
                registry.callbackExecutor = executor
                registry.callback = callback
                return
            }

            1,
            2 -> {
                throw AssertionError(
                    "The audio recording callback must be registered before the audio source is started."
                )
            }

            else -> return
        }
    }

    /**
     * Installs a stream callback on an AudioStreamImpl that has not started yet. It throws through
     * checkState if the stream is already started, and it opens the stream first.
     */
    private fun startAudioStream(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val adapter = a0 as DelegatingAdapter
        val streamCallback = a1 as AudioStreamCallback?
        val executor = a2 as SerialExecutor?

        val stream = adapter.delegate as AudioStreamImpl
        PreconditionUtil.checkState(
            !stream.started.get(),
            "AudioStream can not be started " +
                    "when setCallback."
        )

        stream.ensureOpen()
        stream.streamCallback = streamCallback
        stream.callbackExecutor = executor

        // On API 29 and above, any existing recording callback is unregistered before being
        // registered again, so repeated calls do not register it twice. Below API 29, only the two
        // fields are set.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                stream.recordingCallback?.let {
                    RecordingApi29.unregisterCallback(
                        stream.audioRecord,
                        it
                    )
                }

                // The RecordingCallback is created only once per stream and then reused across
                // later calls.
                if (stream.recordingCallback ==
                    null
                ) {
                    stream.recordingCallback = RecordingCallback(
                        stream
                    )
                }

                // The callback is registered with the executor just stored, so events run there.
                RecordingApi29.registerCallback(
                    stream.audioRecord,
                    executor,
                    stream.recordingCallback
                )
            }
        }
    }

    /**
     * Builds an emoji font config from the holder's Context payload, sets the loader's executor
     * and starts an asynchronous load. Any failure inside the try, including a null holder, a null
     * config or a loader of another type, is passed to callback.onError and shuts the executor
     * down.
     */
    private fun loadEmojiFont(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        // Unlike the other two values, holder is cast outside the try, but a null holder still
        // fails inside it.
        val holder = a0 as CameraStateHolder?
        val callback = a1 as NativeBridgeUtils
        val executor = a2 as ThreadPoolExecutor

        try {
            val config = EmojiConfigFactory.create(
                holder!!.payload as Context?
            ) ?: throw RuntimeException(
                "EmojiCompat font provider not available on this device."
            )

            (config.metadataLoader as EmojiCompatLoader as EmojiCompatImpl).also { impl ->
                synchronized(
                    impl.lock
                ) { impl.executor = executor }
            }

            (config.metadataLoader as EmojiCompatLoader).load(
                EmojiLoadCallback(
                    callback,
                    executor
                )
            )
        } catch (t: Throwable) {
            // onError is called before the executor is shut down.
            callback.onError(t)
            executor.shutdown()
        }
    }

    /**
     * Ends the container's transition for view before the effect is handed on.
     */
    private fun endViewTransition(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val container = a0 as ViewGroup
        val view = a1 as View?
        val effect = a2 as androidx.fragment.app.f_2

        container.endViewTransition(view)
        effect.c.a.c(
            effect
        )
    }

    private fun requestEnterTransitionCallback(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val entering = a0 as androidx.fragment.app.L0_2
        val exiting = a1 as androidx.fragment.app.L0_2
        val transition = a2 as androidx.fragment.app.q_2
        val inFragment =
            entering.c
        val outFragment = exiting.c

        val reversed = transition.o
        val transitionImpl: androidx.fragment.app.E0_2 = androidx.fragment.app.z0_2.a
    }

    /**
     * Casts the producer, consumer and context and forwards them in this fixed order.
     */
    @Suppress("UNCHECKED_CAST")
    private fun runDelayedProduce(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        DelayProducer.a(
            a0 as DelayProducer,
            a1 as Consumer<CloseableReference<CloseableImage>>,
            a2 as ProducerContext
        )
    }

    /**
     * Casts and forwards the task context, its config and the service, in that order.
     */
    private fun startHeadlessTask(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        HeadlessJsTaskService.a(
            a0 as HeadlessJsTaskContext,
            a1 as HeadlessJsTaskConfig,
            a2 as HeadlessJsTaskService
        )
    }

    /**
     * The second value must be an array of listeners, not a list.
     */
    private fun notifyInstanceListeners(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        ReactInstanceManager.f(
            a0 as ReactInstanceManager,
            a1 as Array<ReactInstanceEventListener>,
            a2 as ReactApplicationContext
        )
    }

    /**
     * Casts and forwards the manager, the message string and the command listener.
     */
    private fun showPausedOverlay(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        PausedInDebuggerOverlayDialogManager.c(
            a0 as PausedInDebuggerOverlayDialogManager,
            a1 as String,
            a2 as DevSupportManager.PausedInDebuggerOverlayCommandListener
        )
    }

    /**
     * The metadata map is cast without checking its key and value types.
     */
    @Suppress("UNCHECKED_CAST")
    private fun logCrash(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        CrashlyticsCore.i(
            a0 as CrashlyticsCore,
            a1 as Throwable,
            a2 as Map<String, String>
        )
    }

    /**
     * Wraps message and error, either of which may be null, into one AudioErrorEvent and calls the
     * callback on the current thread.
     */
    private fun reportError(
        a0: Any?,
        a1: Any?,
        a2: Any?
    ) {
        val callback = a0 as AudioErrorCallback
        val message = a1 as String?
        val error = a2 as Throwable?

        callback.onError(
            AudioErrorEvent(
                message,
                error
            )
        )
    }

    /**
     * Stops the codec unless the encoder's state is 8. It flushes instead when input is a surface,
     * no stop is in progress and the crash quirk is absent. Then onStopped runs, and the state
     * read afterwards decides what follows. For example, state 6 with surface input and no quirk
     * gives flush, then setState(1), startInternal and pauseInternal, and resetCodec is skipped.
     * State 8 skips the codec calls but still reaches resetCodec and setState(1).
     */
    private fun stopEncoder(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val encoder = a0 as EncoderInputQueue
        val pending = a1 as ArrayList<*>
        val onStopped = a2 as Runnable

        if (encoder.state != 8) {
            if (!pending.isEmpty()) {
                Logger.debug(encoder.tag)
            }

            if (encoder.input is SurfaceInput && !encoder.stopping && DeviceQuirkList.current.find(
                    StopCodecAfterSurfaceRemovalCrashMediaServerQuirk::class.java
                ) == null
            ) {
                encoder.codec.flush()
                // Records the flush so the reset further down can be skipped.
                encoder.flushed = true
            } else encoder.codec.stop()
        }

        onStopped.run()
        // The state is read after onStopped has run, so anything that runnable changes affects the
        // branch taken.
        encoder.state.also {
            when (it) {
                // State 7 ends in release, with no reset and no restart.
                7 -> {
                    encoder.release()
                    return
                }

                else -> {
                    if (!encoder.flushed) {
                        encoder.resetCodec()
                    }

                    encoder.setState(1)

                    // Only states 5 and 6 restart the encoder, and 6 also pauses it again.
                    when (it) {
                        5,
                        6 -> {
                            encoder.startInternal()
                            if (
                                it == 6
                            ) {
                                encoder.pauseInternal()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the callback with its executor; a repeated callback replaces its executor. It then
     * posts the registry's current state to that executor at once, so a new callback learns the
     * state without waiting for a change.
     */
    private fun addCallback(
        a0: Any?,
        a1: Any?,
        a2: Any?
    ) {
        val registry = a0 as CallbackRegistry
        val callback = a1 as CameraCallback
        val executor = a2 as Executor

        registry.callbacks.put(callback, executor)
        val state = registry.currentState
        executor.execute(
            ExecutorTask(
                28,
                callback,
                state
            )
        )
    }

    /**
     * Posts the callback through the given executor unless the encoder is in state 8. If the
     * executor rejects the task, the rejection is logged and not rethrown.
     */
    private fun dispatchCallback(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val task = a0 as ExecutorCallbackTask
        val executor = a1 as Executor
        val callback = a2 as AudioErrorCallback

        val encoder = task.encoder

        if (encoder.state == 8) {
            return
        }

        try {
            executor.execute(
                CallbackDispatchTask(
                    callback,
                    1
                )
            )
        } catch (e: RejectedExecutionException) {
            Logger.debug(
                encoder.tag
            )
        }
    }

    /**
     * Cancels and logs any previous request, then handles the new one. If the implementation is
     * marked closed, the flag is cleared, the new request is cancelled and its completer's b is
     * called with null. Otherwise the request, callback and target size are stored.
     */
    private fun provideSurface(
        a0: Any?, a1: Any?, a2: Any?
    ) {
        val task = a0 as SurfaceViewTask
        val request = a1 as SurfaceRequestResult
        val callback = a2 as SurfaceRequestCallback?

        val implementation = task.implementation
        val previous = implementation.surfaceRequest
        when {
            previous != null -> {
                previous.toString()
                Logger.debug(
                    "SurfaceViewImpl"
                )

                // The previous request is cancelled even if it has already completed.
                implementation.surfaceRequest.cancel()
            }
        }

        when {
            implementation.closed -> {
                implementation.closed = false
                request.cancel()
                request.completer.b(
                    null
                )
            }

            else -> {
                implementation.surfaceRequest = request
                implementation.callback = callback
                val size: Size = request.size
                implementation.targetSize = size
                // Clears surfaceProvided so tryToComplete starts again from the new request.
                implementation.surfaceProvided = false

                when {
                    // When the request cannot be completed yet, the SurfaceView's holder is given
                    // a fixed size equal to the request, so the surface it creates matches that
                    // size.
                    !implementation.tryToComplete() -> {
                        Logger.debug(
                            "SurfaceViewImpl"
                        )

                        implementation.owner.surfaceView.holder.setFixedSize(
                            size.width,
                            size.height
                        )
                    }
                }
            }
        }
    }
}
