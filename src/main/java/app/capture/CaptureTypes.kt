package app.capture

import android.graphics.Bitmap
import androidx.concurrent.futures.k
import androidx.lifecycle.MutableLiveData
import app.camera.CapturedImage
import app.coroutines.PendingContinuation
import java.util.concurrent.Executor

/** The app's take-picture call: its suspended caller, and where the picture is saved. */
class PictureCallback(@JvmField val continuation: Any?, @JvmField val outputFile: Any?, @JvmField val outputOptions: Any?)

/** A picture request; results are handed over on [callbackExecutor]. */
class PictureRequest(@JvmField val callbackExecutor: Executor, @JvmField val callback: PictureCallback?)

/** One capture in progress: b on [captureProgress] marks the image captured. */
class CaptureTracker(@JvmField val request: PictureRequest) {
    @Volatile @JvmField var aborted = false
    @JvmField val captureProgress = k()
    @Volatile @JvmField var completed = false

    fun markComplete() {
        completed = true
    }
}

class CaptureCallbackHolder(@JvmField val tracker: CaptureTracker)

/** Captures waiting for their results. */
class CaptureRequestQueue {
    @JvmField val pendingTrackers: MutableCollection<CaptureTracker> = ArrayDeque()
}

/** Kind 1: an in-memory image, kind 2: a bitmap, resumes the request's caller. */
class PictureCallbackRunnable(private val request: PictureRequest, private val value: Any, private val kind: Int) : Runnable {
    override fun run() {
        val continuation = request.callback?.continuation as PendingContinuation? ?: return
        if (continuation.isActive()) continuation.resumeWith(if (kind == 1) value as CapturedImage else value as Bitmap)
    }
}

/** An observable's LiveData. */
class LiveDataBridge(@JvmField val liveData: MutableLiveData<Any?>)

/** Surfaces in use; when the last goes, [releaseCompleter] completes [releaseFuture]. */
class SurfaceReleaseTracker {
    @JvmField val lock = Any()
    @JvmField val activeSurfaces = HashSet<Any?>()
    @JvmField var releaseCompleter: k? = null
    @JvmField var releaseFuture: Any? = null
}
