package tasks

import android.util.Log

/** The SDK feature's start task for an application id. */
class StringTask(private val argument: String?, private val kind: Int) : Runnable {
    override fun run() {
        Log.d("StringTask", "feature $kind started for $argument")
    }
}
