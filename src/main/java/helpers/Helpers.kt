package helpers

import android.util.Log
import androidx.concurrent.futures.k
import androidx.concurrent.futures.l
import app.tasks2.ListenableFuture
import futures.FutureImpl

object Helpers {
    @JvmStatic
    fun debugLog(tag: String) {
        Log.d(tag, tag)
    }

    /** Runs [resolver] with a fresh completer and returns its future; a throw fails the future. */
    @JvmStatic
    fun getFuture(resolver: l): ListenableFuture {
        val completer = k()
        try {
            resolver.b(completer)
        } catch (e: Exception) {
            completer.d(e)
        }
        return FutureImpl(completer.future)
    }
}
