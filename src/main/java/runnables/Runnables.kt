package runnables

import android.util.Log
import androidx.concurrent.futures.k
import camera.CameraSession
import camera.Capture3AResult

/** 13: session config applied, 20: AE precapture issued (b: completer); 19: listener removed. */
class Task2(private val kind: Int, private val a: Any?, private val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            19 -> (a as CameraSession).resultListeners.remove(b as Capture3AResult)
            else -> (b as k).b(null)
        }
    }
}

/** Logs a task that was not run. */
class SwitchedTask(private val kind: Int) : Runnable {
    override fun run() {
        Log.w("SwitchedTask", "task $kind rejected")
    }
}
