package emoji

import app.nativebridge.NativeBridgeUtils
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Starts loading the emoji metadata; the outcome goes to the callback. */
interface EmojiCompatLoader {
    fun initialize(h: NativeBridgeUtils)
}

/** Threads named after [name], at background priority. */
class NamedThreadFactory(private val name: String) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(r: Runnable): Thread =
        Thread(r, name + "-" + count.incrementAndGet()).apply { priority = Thread.MIN_PRIORITY; isDaemon = true }
}
