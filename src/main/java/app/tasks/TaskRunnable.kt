/*
 * Defers one of nineteen actions until run() is called. The constructor captures a receiver, three
 * argument slots and an integer selector. run() switches on the selector, casts each slot to the
 * type that branch expects and calls into it. Selectors 0 to 17 each have their own branch, and
 * every other value falls to the time picker branch. Several branches wrap their work in
 * CrashGuard checks, so that a disabled feature is skipped and a failure is recorded instead of
 * escaping to the caller. Casts run only inside run(), so a slot of the wrong type fails when the
 * action runs, not when the task is built.
 */
package app.tasks

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.concurrent.futures.n_2
import androidx.fragment.app.n0_2
import app.layout.LayoutTask
import app.layout.LayoutUtil
import app.layout.PredictionLog
import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.devsupport.DefaultDevLoadingViewImplementation
import com.facebook.react.devsupport.DevSupportManagerBase
import com.facebook.react.modules.camera.ImageStoreManager
import com.facebook.react.uimanager.ViewGroupManager
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.reactcommunity.rndatetimepicker.DatePickerModule
import com.reactcommunity.rndatetimepicker.MaterialDatePickerModule
import com.reactcommunity.rndatetimepicker.MaterialTimePickerModule
import com.reactcommunity.rndatetimepicker.TimePickerModule
import com.swmansion.reanimated.layoutReanimation.ReanimatedNativeHierarchyManager
import app.backend.TransportConfig
import app.cache.Prediction
import app.camera.CameraCaptureHolder
import app.crashguard.CrashGuard
import app.context.AppContext
import app.events.Listener
import app.locale.LocaleUtil
import app.classifier.Classifier
import util.Logger
import proxy.BaseFeatures
import app.proxy.ProxyArgsHandler
import app.proxy.ProxyCallArgs
import app.proxy.ProxyCallTask
import app.proxy.ProxyCallWithArgsTask
import app.surface.SurfaceRequestCallback
import app.texture.TextureHolder
import app.transport.TransportBackendRunner
import app.transport.callback.TransportCallback
import app.transport.model.TransportContext
import app.transport.model.TransportEvent
import app.store.SqliteStore
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.lang.reflect.Proxy
import java.util.concurrent.Executor
import org.json.JSONObject

/**
 * Runs one of several deferred actions, chosen by [selector], with up to four captured values.
 */
@Suppress("UNCHECKED_CAST")
public class TaskRunnable(
    val receiver: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val selector: Int,
): Runnable {
    /**
     * Each call runs exactly one branch and keeps no record that it ran, so running the same
     * instance twice repeats the action, side effects included.
     */
    override fun run() {
        // The selector alone picks the branch. For example, selector 11 treats receiver as a
        // TransportBackendRunner and first as a TransportContext, while selector 42 goes to the
        // else branch and treats receiver as a TimePickerModule.
        when (selector) {
            // The receiver cast is to a non-nullable type, so a null receiver throws here. The
            // three slots are cast to nullable types and may be null.
            0 -> (receiver as Submitter).submit(
                first as Job?,
                second as Executor?,
                third as Listener?
            )

            // The four values are forwarded in slot order to the static helper, and nulls pass
            // through unchanged.
            1 -> ImageStoreManager.a(receiver as ImageStoreManager?, first as String?, second as Callback?, third as Callback?)

            // Builds a dynamic proxy for the task's interface, whose calls are routed to a
            // ProxyArgsHandler created with the raw Runnable and mode 0. It then hands that proxy,
            // the converted arguments and the resolved target to BaseFeatures.invokeMethod for the
            // task's method.
            2 -> {
                val proxyCallTask = receiver as ProxyCallTask?
                val proxyHandler = first as Runnable?
                val baseArgs = second as ProxyCallArgs?
                val superManagedFeatures = third as ArrayList<*>?

                if (!CrashGuard.isDisabled(ProxyCallTask::class.java)){
                    // This try catches every Throwable, including the NullPointerException from
                    // proxyCallTask!! when receiver is null. Such failures are recorded against
                    // the ProxyCallTask class, not the instance.
                    try {
                        val newProxyInstance = Proxy.newProxyInstance(
                            proxyCallTask!!.proxyInterface.classLoader,
                            arrayOf(proxyCallTask.proxyInterface),
                            ProxyArgsHandler(proxyCallTask, proxyHandler, 0)
                        )
                        // The arguments are built before the target is resolved, so if buildArgs
                        // throws, invokeMethod is never reached.
                        val eventArgs =
                            proxyCallTask.argsConverter.buildArgs(baseArgs, superManagedFeatures)
                        // target stays null when this instance is disabled or its getter throws.
                        // invokeMethod is still called with that null, so a failed lookup is
                        // recorded against the instance but does not cancel the call.
                        var target: Any? = null
                        if (!CrashGuard.isDisabled(proxyCallTask)) {
                            try {
                                target = proxyCallTask.target
                            } catch (th: Throwable) {
                                CrashGuard.recordFailure(proxyCallTask, th)
                            }
                        }
                        BaseFeatures.invokeMethod(
                            proxyCallTask.targetClass,
                            proxyCallTask.method,
                            target,
                            eventArgs,
                            newProxyInstance
                        )
                    } catch (th: Throwable) {
                        CrashGuard.recordFailure(ProxyCallTask::class.java, th)
                    }
                }
            }

            // Works like selector 2 with two differences. The handler receives the Runnable
            // wrapped in a one-element array and mode 1. A null result from convert skips the call
            // entirely.
            3 -> {
                val proxyCallWithArgsTask = receiver as ProxyCallWithArgsTask?
                val proxyHandler = first as Runnable?
                val baseArgs = second as ProxyCallArgs?
                val superManagedFeatures = third as ArrayList<*>?

                if (!CrashGuard.isDisabled(ProxyCallWithArgsTask::class.java)){
                    try {
                        val newProxyInstance = Proxy.newProxyInstance(
                            proxyCallWithArgsTask!!.iface.classLoader,
                            arrayOf(proxyCallWithArgsTask.iface),
                            ProxyArgsHandler(proxyCallWithArgsTask, arrayOf<Any?>(proxyHandler), 1)
                        )
                        val args =
                            proxyCallWithArgsTask.convert(baseArgs, superManagedFeatures)
                        // When convert returns null nothing is invoked, and the proxy built above
                        // is dropped unused.
                        if (args != null){
                            var target: Any? = null
                            if (!CrashGuard.isDisabled(proxyCallWithArgsTask)) {
                                try {
                                    target = proxyCallWithArgsTask.target
                                } catch (th: Throwable) {
                                    CrashGuard.recordFailure(proxyCallWithArgsTask, th)
                                }
                            }
                            BaseFeatures.invokeMethod(
                                proxyCallWithArgsTask.targetClass,
                                proxyCallWithArgsTask.method,
                                target,
                                args,
                                newProxyInstance
                            )
                        }
                    } catch (th: Throwable) {
                        CrashGuard.recordFailure(ProxyCallWithArgsTask::class.java, th)
                    }
                }
            }

            // Classifies the JSON object with the device language. It extracts a feature vector
            // and a text string, runs classifier 2 on a batch of one and logs the label under
            // hash. Unless the label is "other", it passes the label on to handlePrediction.
            4 -> {
                val shareSource = receiver as JSONObject?
                val buttonText = first as String?
                val layoutTask = second as LayoutTask?
                val hash = third as String?

                if (!CrashGuard.isDisabled(LayoutTask::class.java)){
                    try {
                        // The language code is lower-cased with the default locale before both
                        // extraction calls use it.
                        val language = LocaleUtil.getLanguage(AppContext.get()).lowercase(Locale.getDefault())
                        val fileFeatures: FloatArray? = LayoutUtil.extractFeatures(shareSource, language)
                        val featureNames =
                            LayoutUtil.buildText(buttonText, layoutTask!!.fieldName, language)
                        // When no feature vector can be extracted, nothing is predicted or logged.
                        if (fileFeatures != null) {
                            // Each array holds one element, so the classifier sees a single row
                            // and only index 0 of its output is read.
                            val modelPredictions = Classifier.predict(
                                2,
                                arrayOf(fileFeatures),
                                arrayOf(featureNames)
                            )
                            if (modelPredictions != null) {
                                val fileClassification = modelPredictions[0]
                                PredictionLog.record(hash, fileClassification)
                                // The literal is on the left, so a null label compares as not
                                // equal to "other" and is still passed to handlePrediction.
                                if ("other" != fileClassification) {
                                    val knownItems = LayoutTask.knownItems
                                    LayoutUtil.handlePrediction(fileClassification, buttonText, fileFeatures)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Classification failures are ignored.
                    } catch (th: Throwable) {
                        // Only Throwables that are not Exceptions, such as Errors, are recorded
                        // here, because the catch above already absorbs every Exception without a
                        // trace.
                        CrashGuard.recordFailure(LayoutTask::class.java, th);
                    }
                }
            }

            // receiver is passed without a cast, so any type the helper accepts is allowed. The
            // other slots are forwarded in slot order.
            5 -> {
                val bufferedDiskCache = receiver;
                val loadThumbnailById = first as BufferedDiskCache?;
                val prediction = second as Prediction?;
                val encodedImage = third as EncodedImage?
                BufferedDiskCache.c(bufferedDiskCache,loadThumbnailById,prediction,encodedImage);
            }

            // The first two slots are read as boxed Ints and may be null. All four are forwarded
            // in slot order.
            6 -> {
                val width = receiver as Int?;
                val height = first as Int?;
                val orientation = second as DefaultDevLoadingViewImplementation?;
                val initialMessage = third as String?;
                DefaultDevLoadingViewImplementation.a(width,height,orientation,initialMessage);
            }

            // The four slots are forwarded unchanged, in slot order, to the static helper.
            7 -> {
                val devSupportManagerBase = receiver as DevSupportManagerBase?;
                val url = first as String?;
                val localCacheFile = second as File?;
                val callbackWithBundleLoader = third as DevSupportManagerBase.CallbackWithBundleLoader?;
                DevSupportManagerBase.k(devSupportManagerBase,url,localCacheFile,callbackWithBundleLoader);
            }

            // The map and list casts are unchecked generic casts. Wrong element types would only
            // surface inside the helper when elements are read.
            8 -> {
                val userMetadata = receiver as UserMetadata?;
                val name = first as String?;
                val attributes = second as Map<String, String>?;
                val keysToRemove = third as List<String>?;
                UserMetadata.c(userMetadata,name,attributes,keysToRemove);
            }

            // The list cast is an unchecked generic cast, so its element type is not verified
            // here. The four values are forwarded in slot order.
            9 -> {
                val viewsToAnimate = receiver as ArrayList<Int>?
                val currentView = first as View?
                val viewGroupManager = second as ViewGroupManager<*>?
                val viewGroup = third as ViewGroup?
                ReanimatedNativeHierarchyManager.b(viewsToAnimate, currentView, viewGroupManager, viewGroup)
            }

            // Releases a surface that the holder handed out. It disposes and clears any pending
            // release callback first, then releases the surface itself. Finally it clears the
            // holder's future and request only if they still refer to the objects captured in this
            // task.
            10 -> {
                val textureHolder = receiver as TextureHolder?
                val surface = first as Surface?
                val surfaceFuture = second as n_2<*>?
                val request = third as SurfaceRequestResult?
                Logger.log("TextureViewImpl");
                val provider: SurfaceRequestCallback? = textureHolder!!.releaseCallback
                if (provider != null) {
                    provider.dispose()
                    textureHolder.releaseCallback = null
                }
                // A null surface throws here, after the release callback has already been disposed
                // and cleared.
                surface!!.release()
                // Identity comparison ensures that a newer future stored in the holder since this
                // task was created is left in place.
                if (textureHolder.surfaceFuture === surfaceFuture) {
                    textureHolder.surfaceFuture = null
                }
                // The same identity check applies to the request, so only the request captured
                // here is cleared.
                if (textureHolder.surfaceRequest === request) {
                    textureHolder.surfaceRequest = null
                }
            }

            // Looks up the backend named by the context. If no backend is registered, the callback
            // receives an IllegalArgumentException and the branch returns without persisting.
            // Otherwise the backend transforms the event, the store persists a
            // SurfaceRequestCallback (mode 10) that carries the runner, the context and the
            // transformed event, and the callback receives null.
            11 -> {
                // receiver and first are cast to non-nullable types outside the try, so a null or
                // wrongly typed value throws before the callback can be told.
                val transportBackendRunner = receiver as TransportBackendRunner
                val transportContext = first as TransportContext
                val backendName: String? = transportContext.backendName
                val callback = second as TransportCallback?
                val event = third as TransportEvent?
                try {
                    val transportBackend = transportBackendRunner.backendRegistry.lookup(backendName)
                    if (transportBackend == null) {
                        val errorMessage = "Transport backend '$backendName' is not registered"
                        TransportBackendRunner.LOGGER.warning(errorMessage)
                        callback!!.onComplete(IllegalArgumentException(errorMessage))
                        return
                    }
                    // The backend must also be a TransportConfig, or this cast throws. That
                    // exception is caught below and passed to the callback.
                    val normalizeEventInstant = (transportBackend as TransportConfig).transform(event)
                    (transportBackendRunner.eventStore as SqliteStore).persist(
                        SurfaceRequestCallback(transportBackendRunner, transportContext, normalizeEventInstant, 10)
                    )
                    callback!!.onComplete(null)
                } catch (e: Exception) {
                    TransportBackendRunner.LOGGER.warning("Error scheduling event " + e.message)
                    // Exceptions from the lookup, transform, casts or persist all end up here as
                    // the callback's argument. Errors are not caught.
                    callback!!.onComplete(e)
                }
            }

            // Selectors 12 to 14 replay one capture event on the holder's captureCallback, on
            // whichever thread runs this Runnable. Every slot is cast to a non-nullable type, so a
            // missing value throws before the callback is called.
            12 -> {
                val cameraCaptureHolder = receiver as CameraCaptureHolder
                val cameraCaptureSession = first as CameraCaptureSession;
                val captureRequest = second as CaptureRequest;
                val totalCaptureResult = third as TotalCaptureResult;
                (cameraCaptureHolder.captureCallback as CameraCaptureSession.CaptureCallback).onCaptureCompleted(cameraCaptureSession,captureRequest,totalCaptureResult)
            }

            // Same as selector 12, but delivers a partial result to onCaptureProgressed.
            13 -> {
                val cameraCaptureHolder = receiver as CameraCaptureHolder;
                val cameraCaptureSession = first as CameraCaptureSession;
                val captureRequest = second as CaptureRequest;
                val captureResult1 = third as CaptureResult
                val tmp = cameraCaptureHolder.captureCallback;
                (tmp as CameraCaptureSession.CaptureCallback).onCaptureProgressed(cameraCaptureSession,captureRequest,captureResult1)
            }

            // Same as selector 12, but delivers the failure to onCaptureFailed.
            14 -> {
                val cameraCaptureHolder = receiver as CameraCaptureHolder;
                val cameraCaptureSession = first as CameraCaptureSession;
                val captureRequest = second as CaptureRequest;
                val captureFailure = third as CaptureFailure;
                (cameraCaptureHolder.captureCallback as CameraCaptureSession.CaptureCallback).onCaptureFailed(cameraCaptureSession,captureRequest,captureFailure);
            }

            // Forwards the module, the fragment manager, the options map and the promise in slot
            // order.
            15 -> {
                val datePickerModule = receiver as DatePickerModule?;
                val fragmentManager = first as n0_2?;
                val readableMap = second as ReadableMap?;
                val promiseWrapper = third as Promise?;
                DatePickerModule.a(datePickerModule, fragmentManager, readableMap, promiseWrapper);
            }

            // The slot order differs from selector 15. The map and promise come first and the
            // module last, and they are passed to the helper in that same order.
            16 -> {
                val readableMap = receiver as ReadableMap?;
                val promiseWrapper = first as Promise?
                val fragmentManager = second as n0_2?;
                val materialDatePickerModule = third as MaterialDatePickerModule?;
                MaterialDatePickerModule.a(readableMap,promiseWrapper,fragmentManager,materialDatePickerModule);
            }

            // Uses the same slot layout as selector 16, applied to the material time picker
            // module.
            17 -> {
                val readableMap = receiver as ReadableMap?;
                val promiseWrapper = first as Promise?
                val fragmentManager = second as n0_2?;
                val materialTimePickerModule = third as MaterialTimePickerModule?;
                MaterialTimePickerModule.a(readableMap,promiseWrapper,fragmentManager,materialTimePickerModule);
            }

            else -> {
                // Runs for selector 18 and for every other value not matched above, negative
                // values included.
                val timePickerModule = receiver as TimePickerModule?;
                val fragmentManager = first as n0_2?;
                val readableMap = second as ReadableMap?;
                val promiseWrapper = third as Promise?;
                TimePickerModule.a(timePickerModule,fragmentManager,readableMap,promiseWrapper);
            }
        }
    }
}
