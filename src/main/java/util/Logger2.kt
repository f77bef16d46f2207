package util

import android.util.Log
import androidx.concurrent.futures.n_2
import app.tasks2.ListenableFuture
import futures.Futures

object Logger2 {
    @JvmStatic
    fun wrap(future: n_2<*>?): ListenableFuture = Futures.wrap(future)

    @JvmStatic
    fun warn(tag: String) {
        Log.w(tag, tag)
    }
}
