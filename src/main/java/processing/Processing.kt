package processing

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.k
import androidx.concurrent.futures.l
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import opengl.InputFormat

/** Runs GL work on [executor]; a rejected task runs [onRejected] instead. */
open class SurfaceProcessor(private val executor: Executor) {
    @JvmField val renderer = GlRenderer()

    fun execute(task: Runnable, onRejected: Runnable) {
        try {
            executor.execute(task)
        } catch (e: RejectedExecutionException) {
            onRejected.run()
        }
    }
}

/** The GL renderer's state: the shader in use follows the input format. */
class GlRenderer {
    @JvmField val initialized = AtomicBoolean(false)
    @JvmField var glThread: Thread? = null
    @JvmField var inputFormat: InputFormat? = InputFormat.DEFAULT
    @JvmField var currentShader: Any? = null
    @JvmField var shaderFormat: InputFormat? = null

    fun useShader(shader: Any?) {
        currentShader = shader
        shaderFormat = inputFormat
    }
}

/** Hands a surface result to the completer. */
class CompleterCallback(private val completer: CallbackToFutureAdapter.Completer<Any?>, kind: Int) {
    fun accept(result: Any?) {
        completer.set(result)
    }
}

/** Takes a snapshot of the processor's output, at [quality] and [rotation], on its GL thread. */
class SnapshotResolver(private val processor: SurfaceProcessor?, private val quality: Int, private val rotation: Int) : l {
    override fun b(completer: k): Any? {
        val p = processor ?: return completer.d(IllegalStateException("No processor"))
        p.execute({ completer.b(Snapshot(quality, rotation)) }, { completer.d(RejectedExecutionException("Processor closed")) })
        return "snapshot"
    }
}

data class Snapshot(val quality: Int, val rotation: Int)
