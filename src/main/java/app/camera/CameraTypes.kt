package app.camera

import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import app.callbacks.TransformationCallback
import app.effects.ProcessorSurfaceOutput
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/** A camera's state, as handed to its observers. */
class ObservedState(@JvmField val value: Any?)

/** A camera event, as handed to its observers. */
class ObservedEvent(@JvmField val value: Any?)

/** The camera's threads: its executor and, while running, its scheduler thread. */
class CameraRuntime(@JvmField val cameraExecutor: Executor, @JvmField var schedulerThread: HandlerThread?)

/** Runs camera work on one executor service, whose shutdown is guarded by [lock]. */
class SerialCameraExecutor(@JvmField val delegate: ExecutorService) : Executor {
    @JvmField val lock = Any()

    override fun execute(command: Runnable) = synchronized(lock) { delegate.execute(command) }
}

fun interface ReleasableResource {
    fun release()
}

/** Provides a preview surface when one is requested. */
fun interface PreviewSurfaceSource {
    fun onSurfaceRequested(request: SurfaceRequestHandle)
}

/** A captured image; closing it frees its buffer. */
class CapturedImage(@JvmField val size: Size) : AutoCloseable {
    @Volatile @JvmField var closed = false

    override fun close() {
        closed = true
    }
}

/** Why a picture could not be taken. */
class CaptureFailure(message: String) : Exception(message)

/** Where and how a picture is saved. */
class OutputOptions(@JvmField val metadata: Any)

/** Metadata saved with a picture. */
class OutputMetadata(@JvmField val mirrored: Boolean)

/** A processor's output surface, handed to the effect's consumer. */
class SurfaceOutputEvent(@JvmField val output: ProcessorSurfaceOutput)

/** Told when the consumer is done with a provided surface. */
fun interface SurfaceResultCallback {
    fun onResult(surface: Surface)
}

/** A request for a surface of [resolution]; the provider answers with provideSurface. */
class SurfaceRequestHandle(@JvmField val resolution: Size, @JvmField val isPrimary: Boolean) {
    @JvmField var surface: Surface? = null

    fun setTransformationListener(executor: Executor, listener: TransformationCallback) {}

    fun provideSurface(surface: Surface, executor: Executor, callback: SurfaceResultCallback) {
        this.surface = surface
    }
}
