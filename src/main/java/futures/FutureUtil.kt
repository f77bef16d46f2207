/*
 * Bridges Guava-style futures: addCallback routes an outcome to success or failure callbacks, and
 * wrap copies it into a new future.
 */
package futures

import androidx.concurrent.futures.ResolvableFuture
import app.tasks2.ListenableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import com.google.common.util.concurrent.ListenableFuture as GuavaFuture

object FutureUtil {
    /** Calls [callback] on [executor] with the value or the failure once [future] is done. */
    @JvmStatic
    fun addCallback(future: GuavaFuture<*>, callback: ContentInfoSource, executor: Executor) {
        future.addListener({
            val value = try {
                future.get()
            } catch (e: ExecutionException) {
                // The wrapped cause is handed over instead of the ExecutionException, unless it
                // has none.
                callback.onFailure(e.cause ?: e)
                return@addListener
            } catch (t: Throwable) {
                callback.onFailure(t)
                return@addListener
            }
            // onSuccess runs outside the try, so an exception it throws is not routed to
            // onFailure.
            callback.onSuccess(value)
        }, executor)
    }

    /** A future that follows [future]; cancelling it leaves [future] running. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun wrap(future: GuavaFuture<*>?): ListenableFuture {
        val out = ResolvableFuture.create<Any?>()
        // Runnable::run copies the outcome on whichever thread completes the source future.
        future!!.addListener({
            try {
                out.set(future.get())
            } catch (e: ExecutionException) {
                out.setException(e.cause ?: e)
            } catch (t: Throwable) {
                out.setException(t)
            }
        }, Runnable::run)
        return FutureImpl(out)
    }
}
