package handlers

import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat

/** Handlers whose messages skip sync barriers. */
object AsyncHandlers {
    @JvmStatic
    fun create(looper: Looper): Handler = HandlerCompat.createAsync(looper)
}
