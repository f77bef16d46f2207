package app.errors

import android.util.Log

/** Reports errors that no caller handles (a task that threw inside a queue drain). */
object ErrorReporter {
    fun report(error: Throwable) {
        Log.e("ErrorReporter", "Uncaught task error", error)
    }
}
