/*
 * Drives CallableTask in its three forms. Given a Runnable it runs it and returns null. Given a
 * loader request it runs the loader's background work, then finishes the request on the main
 * looper, marking it cancelled on failure. Given a View it renders the view to a Base64 image
 * string. Loaders are built as anonymous TaskLoader subclasses whose background work is a lambda,
 * so each test picks the result or exception.
 */
package app.nativebridge

import android.graphics.Color
import android.os.Looper
import android.util.Base64
import android.view.View
import androidx.core.os.OperationCanceledException
import app.loader.LoadRequest
import app.loader.TaskLoader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.FutureTask
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class CallableTaskTest {
    private fun loader(work: () -> Any?) = object : TaskLoader() {
        override fun onLoadInBackground(): Any? = work()
    }

    @Test
    fun runnableIsRunAndGivesNull() {
        var ran = false
        assertNull(CallableTask(Runnable { ran = true }, 0).call())
        assertTrue(ran)
    }

    @Test
    fun loaderWorkerRunsAndPendingTaskFinishesOnMain() {
        val work = loader { "rows" }
        var delivered: Pair<Any?, Boolean>? = null
        work.listener = { result, cancelled -> delivered = result to cancelled }
        val request = LoadRequest(work)
        // Run through a FutureTask to match how the worker is executed.
        FutureTask(CallableTask(request)).run()
        assertTrue(request.started.get())
        // Nothing is delivered yet; delivery is posted to the main looper.
        assertNull(delivered)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("rows" to false, delivered)
        // After delivery the request ends in state 3.
        assertEquals(3, request.state)
        // A cancelled request is finished as cancelled, with the worker's result.
        val cancelled = LoadRequest(work).apply { cancelled.set(true) }
        // call still returns the worker's result even though the request is cancelled.
        assertEquals("rows", CallableTask(cancelled).call())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("rows" to true, delivered)
    }

    @Test
    fun loaderWorkerFailures() {
        // A cancel exception after the request was cancelled is swallowed: the result is null.
        val cancelled = LoadRequest(loader { throw OperationCanceledException() })
        cancelled.cancelled.set(true)
        assertNull(CallableTask(cancelled).call())
        // Any other failure, or a cancel exception while not cancelled, marks the request cancelled and is rethrown.
        for (error in listOf(IllegalStateException("x"), OperationCanceledException())) {
            val request = LoadRequest(loader { throw error })
            try {
                CallableTask(request).call()
                fail()
            } catch (e: Throwable) {
                assertSame(error, e)
            }
            // The request ends up cancelled in both cases.
            assertTrue(request.cancelled.get())
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun viewScreenshotIsBase64Jpeg() {
        val view = View(RuntimeEnvironment.getApplication())
        view.setBackgroundColor(Color.RED)
        view.layout(0, 0, 20, 10)
        // The string is Base64 without line breaks and must decode with NO_WRAP.
        val jpeg = Base64.decode(CallableTask(view).call() as String, Base64.NO_WRAP)
        // The first two decoded bytes must match the expected image header.
        assertArrayEquals(byteArrayOf(-1, -40), jpeg.copyOf(2))
        // A view that was never laid out has zero size and gives an empty string.
        assertEquals("", CallableTask(View(RuntimeEnvironment.getApplication())).call())
    }
}
