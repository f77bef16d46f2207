/*
 * Runs one job chosen by taskType, casting target and argument to whatever that job expects, so a
 * single Runnable class can be posted to executors across camera, capture, effects, web view and
 * recording code. Each case reads its inputs only from these two fields and runs synchronously on
 * whatever thread calls run. The capture cases 6 to 9 check the tracker before handing a result to
 * the request's callback executor. There, cases 11 and 12 resume the waiting continuation. A
 * taskType paired with the wrong target or argument types fails with ClassCastException at the
 * cast.
 */
package app.dispatch

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.concurrent.futures.k
import androidx.concurrent.futures.n_2
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.modules.devloading.DevLoadingModule
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import app.callbacks.TransformationCallback
import app.camera.CameraRuntime
import app.camera.CaptureFailure
import app.camera.CapturedImage
import app.camera.ObservedEvent
import app.camera.ObservedState
import app.camera.OutputMetadata
import app.camera.OutputOptions
import app.camera.PreviewSurfaceSource
import app.camera.ReleasableResource
import app.camera.SerialCameraExecutor
import app.camera.SurfaceOutputEvent
import app.camera.SurfaceRequestHandle
import app.camerainternal.ConstantValueObservable
import app.camerainternal.DataObserver
import app.camerainternal.DeferredSurface
import app.camerainternal.ObservedResult
import app.camerainternal.ObserverWrapper
import app.camerainternal.ValueObserver
import app.capture.CaptureCallbackHolder
import app.capture.CaptureRequestQueue
import app.capture.CaptureTracker
import app.capture.LiveDataBridge
import app.capture.PictureCallbackRunnable
import app.capture.PictureRequest
import app.capture.SurfaceReleaseTracker
import app.capturebridge.SavedImage
import app.captureoutput.OutputFileResult
import app.checks.PreconditionUtil as Checks
import app.common.MainThread
import app.coroutines.PendingContinuation
import app.dualeffects.DualInputSurfaceCallback
import app.dualeffects.DualProcessor
import app.effects.DefaultProcessor
import app.effects.InputSurfaceCallback
import app.effects.ProcessorSurfaceOutput
import app.effects.SnapshotRequest
import app.functional.ValueConsumer
import opengl.GlUtils as GlChecks
import app.listeners.SurfaceCloseListener
import app.recording.RecordEvent
import app.recording.RecordingSession
import app.results.ResultFactory
import app.webview.WebViewMessageTask

/** Runs one of several small callbacks, chosen by [taskType], on [target] with [argument]. */
class TaskRunnable(
    @JvmField val taskType: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {
    /**
     * Every job is selected at run time only by taskType; the constructor does no checking, so a
     * mismatch only shows when run executes.
     */
    override fun run() {
        when (taskType) {
            0 -> MessageQueueThreadImpl.b(this.target as SimpleSettableFuture<Any?>, this.argument as Callable<Any?>)
            1 -> {
                val state = this.target as ObservedState
                val observer = this.argument as ValueObserver
                observer.onValue(state)
            }
            2 -> {
                // The serial executor's delegate is shut down under its lock and skipped if it is
                // already shut down, then the scheduler thread is quit; completer.b(null) runs
                // whether or not a scheduler thread existed.
                val runtime = this.target as CameraRuntime
                val completer = this.argument as k
                if (runtime.schedulerThread != null) {
                    val cameraExecutor = runtime.cameraExecutor
                    if (cameraExecutor is SerialCameraExecutor) {
                        synchronized(cameraExecutor.lock) {
                            if (!cameraExecutor.delegate.isShutdown) {
                                cameraExecutor.delegate.shutdown()
                            }
                        }
                    }
                    runtime.schedulerThread!!.quit()
                }
                completer.b(null)
            }
            3 -> {
                // The target is released first, then the optional second resource; a null argument
                // skips the second release.
                val resource = this.target as ReleasableResource
                val otherResource = this.argument as ReleasableResource?
                resource.release()
                if (otherResource != null) {
                    otherResource.release()
                }
            }
            4 -> {
                val event = this.target as ObservedEvent
                val observer = this.argument as ValueObserver
                observer.onValue(event)
            }
            5 -> (this.target as PreviewSurfaceSource).onSurfaceRequested(this.argument as SurfaceRequestHandle)
            6 -> {
                val holder = this.target as CaptureCallbackHolder
                val image: AutoCloseable = this.argument as CapturedImage
                val tracker = holder.tracker
                MainThread.check()
                // When the tracker is aborted no callback receives the image, so it is closed
                // here; otherwise ownership of the image passes to the posted
                // PictureCallbackRunnable.
                if (tracker.aborted) {
                    image.close()
                } else {
                    // The capture-progress future must already be done before the final result is
                    // accepted, the order the message names, and markComplete runs only after that
                    // check.
                    Checks.checkState(tracker.captureProgress.future.isDone, "onImageCaptured() must be called before onFinalResult()")
                    tracker.markComplete()
                    val request = tracker.request
                    // Delivery is posted to the request's own callback executor instead of running
                    // inline here.
                    request.callbackExecutor.execute(PictureCallbackRunnable(request, image, 1))
                }
            }
            7 -> {
                val holder = this.target as CaptureCallbackHolder
                val result = this.argument as OutputFileResult
                val tracker = holder.tracker
                MainThread.check()
                // Unlike case 6, an aborted file result is dropped without any cleanup; a live one
                // is forwarded as case 12.
                if (!tracker.aborted) {
                    Checks.checkState(tracker.captureProgress.future.isDone, "onImageCaptured() must be called before onFinalResult()")
                    tracker.markComplete()
                    val request = tracker.request
                    request.callbackExecutor.execute(TaskRunnable(12, request, result))
                }
            }
            8 -> {
                val holder = this.target as CaptureCallbackHolder
                val bitmap = this.argument as Bitmap
                val tracker = holder.tracker
                MainThread.check()
                // Case 8 does not check the capture-progress future or mark the tracker complete,
                // so a bitmap can be posted before any final result.
                if (!tracker.aborted) {
                    val request = tracker.request
                    request.callbackExecutor.execute(PictureCallbackRunnable(request, bitmap, 2))
                }
            }
            9 -> {
                val holder = this.target as CaptureCallbackHolder
                val failure = this.argument as CaptureFailure
                val tracker = holder.tracker
                MainThread.check()
                if (!tracker.aborted) {
                    Checks.checkState(tracker.captureProgress.future.isDone, "onImageCaptured() must be called before onFinalResult()")
                    tracker.markComplete()
                    MainThread.check()
                    val request = tracker.request
                    // The failure is forwarded as case 11 on the callback executor, where the
                    // waiting continuation is resumed.
                    request.callbackExecutor.execute(TaskRunnable(11, request, failure))
                }
            }
            10 -> {
                val queue = this.target as CaptureRequestQueue
                val tracker = this.argument as CaptureTracker
                queue.pendingTrackers.remove(tracker)
            }
            11 -> {
                val request = this.target as PictureRequest
                val failure = this.argument as CaptureFailure
                val callback = request.callback
                    ?: throw IllegalStateException("One and only one callback is allowed.")
                val continuation = callback.continuation as PendingContinuation
                if (continuation.isActive()) {
                    continuation.resumeWith(ResultFactory.failure(failure))
                }
            }
            12 -> {
                // The saved file's location comes from the callback, not from the result argument
                val request = this.target as PictureRequest
                // Unlike case 11, a null callback here fails at the !! rather than with a message.
                val callback = request.callback!!
                val continuation = callback.continuation as PendingContinuation
                if (continuation.isActive()) {
                    // The result is built from the callback's output file as a URI together with
                    // the output options' metadata.
                    val uri = (callback.outputFile as File).toURI()
                    val metadata = (callback.outputOptions as OutputOptions).metadata as OutputMetadata
                    continuation.resumeWith(SavedImage(uri, metadata))
                }
            }
            13 -> {
                val messageTask = this.target as WebViewMessageTask
                val message = this.argument as String
                val webView = messageTask.webView
                // The message is passed along with the web view's URL as it is read when this task
                // runs.
                webView.onMessage(message, webView.url)
            }
            14 -> {
                val tracker = this.target as SurfaceReleaseTracker
                val surface = this.argument as DeferredSurface
                // Removal and the emptiness check share the tracker lock so that no other release
                // can slip in between. Example: with surfaces {A,B}, releasing A leaves B and does
                // nothing more. Releasing B then empties the set, calls b(null) on the completer
                // and nulls both fields so a later release round starts fresh.
                synchronized(tracker.lock) {
                    (tracker.activeSurfaces as HashSet<Any?>).remove(surface)
                    if ((tracker.activeSurfaces as HashSet<Any?>).isEmpty()) {
                        (tracker.releaseCompleter as k).b(null)
                        tracker.releaseCompleter = null
                        tracker.releaseFuture = null
                    }
                }
            }
            15 -> {
                val observable = this.target as ConstantValueObservable
                val observer = this.argument as DataObserver
                try {
                    // Reading valueFuture.value may throw ExecutionException or
                    // InterruptedException; both are passed to observer.onError instead of
                    // escaping the runnable.
                    observer.onNewData(observable.valueFuture.value)
                } catch (e: ExecutionException) {
                    observer.onError(e)
                } catch (e: InterruptedException) {
                    observer.onError(e)
                }
            }
            16 -> {
                val bridge = this.target as LiveDataBridge
                val wrapper = this.argument as ObserverWrapper
                bridge.liveData.removeObserver(wrapper)
            }
            17 -> {
                val bridge = this.target as LiveDataBridge
                val completer = this.argument as k
                // A null LiveData value means nothing has been set yet, so the completer gets an
                // IllegalStateException through d instead of a value through b.
                val result = bridge.liveData.value as ObservedResult?
                if (result == null) {
                    completer.d(IllegalStateException("Observable has not yet been initialized with a value."))
                } else {
                    completer.b(result.value)
                }
            }
            18 -> {
                val wrapper = this.target as ObserverWrapper
                val result = this.argument as ObservedResult?
                if (wrapper.active.get()) {
                    wrapper.observer.onNewData(result!!.value)
                }
            }
            19 -> DevLoadingModule.a(this.target as DevLoadingModule, this.argument as String)
            20 -> {
                val task = this.target as BlockingTask
                val latch = this.argument as CountDownLatch
                try {
                    // countDown is in finally, so a thread waiting on the latch is released even
                    // if the task throws.
                    task.run()
                } finally {
                    latch.countDown()
                }
            }
            21 -> {
                val completer = this.target as k
                val future = this.argument as n_2<*>
                completer.b(null)
                future.cancel(true)
            }
            22 -> {
                val processor = this.target as DefaultProcessor
                val snapshotRequest = this.argument as SnapshotRequest
                processor.pendingSnapshots.add(snapshotRequest)
            }
            23 -> {
                val processor = this.target as DefaultProcessor
                val output = this.argument as ProcessorSurfaceOutput
                // The output surface is obtained with a type-1 close listener bound to this
                // processor and output, registered with the renderer, and recorded in
                // outputSurfaces under that output.
                val surface = output.getSurface(processor.glExecutor, SurfaceCloseListener(1, processor, output))
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(output, surface)
            }
            24 -> {
                val processor = this.target as DefaultProcessor
                val surfaceRequest = this.argument as SurfaceRequestHandle
                processor.inputSurfaceCount++
                val renderer = processor.renderer
                // The renderer's initialized flag and GL thread are checked before a
                // SurfaceTexture is made from its texture name.
                GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
                GlChecks.checkGlThread(renderer.glThread as Thread)
                val textureName = renderer.textureName
                val texture = SurfaceTexture(textureName)
                val size = surfaceRequest.resolution
                // The texture's default buffer size follows the requested resolution, so a
                // 1920x1080 request gives a 1920x1080 buffer.
                texture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(texture)
                val glExecutor = processor.glExecutor
                surfaceRequest.setTransformationListener(glExecutor, TransformationCallback(7, processor, surfaceRequest))
                surfaceRequest.provideSurface(surface, glExecutor, InputSurfaceCallback(processor, surfaceRequest, texture, surface))
                // The frame-available listener is attached after the surface has been provided,
                // and callbacks are delivered on the processor's GL handler.
                texture.setOnFrameAvailableListener(processor, processor.glHandler)
            }
            25 -> {
                // The consumer is read out of the AtomicReference when this task runs, so
                // whichever consumer is set at that moment receives the event.
                val output = this.target as ProcessorSurfaceOutput
                ((this.argument as AtomicReference<*>).get() as ValueConsumer<SurfaceOutputEvent>).accept(SurfaceOutputEvent(output))
            }
            26 -> {
                val processor = this.target as DualProcessor
                val surfaceRequest = this.argument as SurfaceRequestHandle
                processor.inputSurfaceCount++
                val renderer = processor.renderer
                val isPrimary = surfaceRequest.isPrimary
                val size = surfaceRequest.resolution
                GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
                GlChecks.checkGlThread(renderer.glThread as Thread)
                // The request's isPrimary flag picks the primary or secondary texture name, and
                // later decides which processor field holds the texture.
                val textureName = if (isPrimary) renderer.primaryTextureName else renderer.secondaryTextureName
                val texture = SurfaceTexture(textureName)
                texture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(texture)
                surfaceRequest.provideSurface(surface, processor.glExecutor, DualInputSurfaceCallback(processor, texture, surface))
                // Only the secondary texture gets a frame-available listener; the primary texture
                // is stored without one.
                if (isPrimary) {
                    processor.primaryTexture = texture
                } else {
                    processor.secondaryTexture = texture
                    texture.setOnFrameAvailableListener(processor, processor.glHandler)
                }
            }
            27 -> {
                val processor = this.target as DualProcessor
                val output = this.argument as ProcessorSurfaceOutput
                val surface = output.getSurface(processor.glExecutor, SurfaceCloseListener(2, processor, output))
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(output, surface)
            }
            // Forwards the runnable argument to the executor target, so that handing work to
            // another executor can itself be posted as a task.
            28 -> (this.target as Executor).execute(this.argument as Runnable)
            else -> {
                // Every taskType outside 0 to 28, negatives included, lands here and is treated as
                // a recording event.
                val session = this.target as RecordingSession
                val event = this.argument as RecordEvent
                session.eventListener.accept(event)
            }
        }
    }
}
