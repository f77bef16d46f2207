package util

import android.util.Log
import androidx.concurrent.futures.l
import androidx.concurrent.futures.n_2
import app.tasks2.ListenableFuture
import futures.Futures
import helpers.Helpers

object Logger {
    @JvmStatic
    fun wrap(future: n_2<*>?): ListenableFuture = Futures.wrap(future)

    @JvmStatic
    fun log(tag: String) {
        Log.d(tag, tag)
    }

    /** A task's uncaught error goes to the reporter. */
    @JvmStatic
    fun report(reporter: app.errors.ErrorReporter, error: Throwable) = reporter.report(error)

    @JvmStatic
    fun warn(tag: String) {
        Log.w(tag, tag)
    }

    @JvmStatic
    fun debug(tag: String) {
        Log.d(tag, tag)
    }

    /** CallbackToFutureAdapter.getFuture: [resolver] gets the completer of the returned future. */
    @JvmStatic
    fun futureOf(resolver: l): ListenableFuture = Helpers.getFuture(resolver)
}
