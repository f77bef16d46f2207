package futures

import androidx.concurrent.futures.ResolvableFuture
import androidx.concurrent.futures.k
import androidx.concurrent.futures.l
import androidx.concurrent.futures.n_2
import app.tasks2.ListenableFuture
import helpers.Helpers
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import com.google.common.util.concurrent.ListenableFuture as GuavaFuture

/** A ListenableFuture of this app backed by a real AndroidX future. */
open class FutureImpl(private val inner: GuavaFuture<Any?>) : ListenableFuture, GuavaFuture<Any?> by inner

/** Already finished: failed with the given error, or done with null when there is none (INSTANCE). */
open class FailedFuture(error: Throwable?, kind: Int) :
    FutureImpl(ResolvableFuture.create<Any?>().also { if (error == null) it.set(null) else it.setException(error) }) {
    companion object {
        @JvmField val INSTANCE = FailedFuture(null, 0)
    }
}

/** Follows [future]; done with null when it is not done after [millis] ms. */
class TimeoutFuture(future: n_2<*>?, scheduler: ScheduledExecutorService, millis: Long, kind: Int) :
    FutureImpl(Helpers.getFuture(TimeoutResolver(future, scheduler, millis, kind)))

/** Resolves the completer with [future]'s outcome, or with null once [millis] ms have passed. */
class TimeoutResolver(
    private val future: n_2<*>?,
    private val scheduler: ScheduledExecutorService,
    private val millis: Long,
    private val kind: Int,
) : l {
    override fun b(completer: k): Any? {
        future?.addListener({
            try {
                completer.b(future.get())
            } catch (e: ExecutionException) {
                completer.d(e.cause ?: e)
            } catch (e: CancellationException) {
                completer.d(e)
            }
        }, Runnable::run)
        val timeout = scheduler.schedule({
            completer.b(null)
        }, millis, TimeUnit.MILLISECONDS)
        completer.future.addListener({ timeout.cancel(false) }, Runnable::run)
        return "TimeoutResolver[$millis ms]"
    }
}

object FutureUtils {
    @JvmStatic
    fun immediateFuture(value: Any?): ListenableFuture = FutureImpl(ResolvableFuture.create<Any?>().also { it.set(value) })
}

object Futures {
    /** A future that follows [future] (a chain start). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun wrap(future: n_2<*>?): ListenableFuture =
        FutureImpl(ResolvableFuture.create<Any?>().also { it.setFuture(future as GuavaFuture<Any?>) })
}
