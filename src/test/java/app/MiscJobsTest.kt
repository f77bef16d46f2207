/*
 * Covers assorted helpers under Robolectric. These include a deprecated-event filter fed from
 * cached app settings, an enum entries list and its serialized form, two file-walk states, and
 * coroutine wrappers that start a block. It also covers a flow emitter, fragment container errors,
 * the supported feature set and a global-layout listener. Most tests build the object directly and
 * check its state. Some set static state, such as SdkState.appId, the settings cache and
 * LayoutListener.pendingCallbacks, which the code under test reads.
 */
package app

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.analytics.DeprecatedEventFilter
import app.common.AppEvent
import app.coroutine.BlockCoroutine
import app.coroutine.ScopedBlockCoroutine
import app.enums.EnumEntriesList
import app.features.SupportedFeatures
import app.flags.FeatureFlags
import app.flow.SuspendEmitter
import app.fragment.errors.ContainerFragmentException
import app.layout.LayoutListener
import app.sdk.SdkState
import app.settings.AppSettingsManager
import file.walk.BottomUpWalkState
import file.walk.TopDownWalkState
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

@RunWith(RobolectricTestRunner::class)
class MiscJobsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun deprecatedEventsAreLoadedFromSettingsAndDropped() {
        // The filter looks up the settings for this id: "old" is flagged as deprecated, "buy"
        // lists parameters, and "bad" is not an object and adds nothing.
        SdkState.appId = "app-1"
        AppSettingsManager.cache["app-1"] = AppSettingsManager.AppSettings(
            """{"old":{"is_deprecated_event":true},"buy":{"deprecated_param":["x","y"]},"bad":5}"""
        )
        DeprecatedEventFilter.processDeprecatedParams()
        assertEquals(setOf("old"), DeprecatedEventFilter.deprecatedEventNames)
        assertEquals("buy", DeprecatedEventFilter.deprecatedParams.single().eventName)
        assertEquals(listOf("x", "y"), DeprecatedEventFilter.deprecatedParams.single().paramKeys)

        val events = arrayListOf(AppEvent("old"), AppEvent("buy"))
        DeprecatedEventFilter.deprecateParam(events)
        assertEquals(2, events.size) // the filter is off
        DeprecatedEventFilter.isFilterEnabled = true
        // Once enabled, events with a deprecated name are removed and "buy" stays.
        DeprecatedEventFilter.deprecateParam(events)
        assertEquals(listOf("buy"), events.map { it.name })

        // A throwable blocks the filter: later calls change nothing.
        DeprecatedEventFilter.deprecateParam(object : ArrayList<AppEvent>() {
            override fun iterator(): MutableIterator<AppEvent> = throw IllegalStateException()
        })
        val later = arrayListOf(AppEvent("old"))
        DeprecatedEventFilter.deprecateParam(later)
        assertEquals(1, later.size)
    }

    enum class Color { RED, GREEN, BLUE }

    @Test
    fun enumEntriesListAndItsSerializedForm() {
        // Wraps the array as a read-only list whose equality is element by element.
        val list = EnumEntriesList(Color.values())
        assertEquals(listOf(Color.RED, Color.GREEN, Color.BLUE), list)
        assertEquals(2, list.lastIndexOf(Color.BLUE))
        // An index out of range fails with both the index and the size in the message.
        val error = runCatching { list[3] }.exceptionOrNull()
        assertEquals("index: 3, size: 3", error?.message)

        // A serialized round trip gives back an EnumEntriesList equal to the original.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(list) }.toByteArray()
        val back = ObjectInputStream(ByteArrayInputStream(bytes)).readObject()
        assertTrue(back is EnumEntriesList<*>)
        assertEquals(list, back)
    }

    @Test
    fun walksListChildrenAndRootInTheirOrder() {
        val root = tmp.newFolder("root")
        File(root, "a").writeText("a")
        val children = root.listFiles()!!.toList()
        // Bottom up returns the children before the root, and then null.
        val bottomUp = BottomUpWalkState(root)
        assertEquals(children + root, listOf(bottomUp.next(), bottomUp.next()))
        assertNull(bottomUp.next())
        // Top down returns the root first, then the children, then null.
        val topDown = TopDownWalkState(root)
        assertEquals(listOf(root) + children, listOf(topDown.next(), topDown.next()))
        assertNull(topDown.next())

        val file = File(root, "a") // no listing: the root alone
        val fileUp = BottomUpWalkState(file)
        assertEquals(file, fileUp.next())
        assertNull(fileUp.next())
        val fileDown = TopDownWalkState(file)
        assertEquals(file, fileDown.next())
        assertNull(fileDown.next())
    }

    /**
     * Stores the result it was last resumed with, so a test can see whether completion ran and
     * how.
     */
    private class Recorder : Continuation<Any?> {
        var result: Result<Any?>? = null
        override val context = EmptyCoroutineContext
        override fun resumeWith(result: Result<Any?>) {
            this.result = result
        }
    }

    @Test
    fun blockCoroutineStartsTheBlockThenHandsBackItsResult() {
        val completion = Recorder()
        var started: Continuation<*>? = null
        // The block records the continuation it was given and reports that it suspended.
        val coroutine = BlockCoroutine(completion, EmptyCoroutineContext, { _, cont ->
            started = cont as Continuation<*>
            COROUTINE_SUSPENDED
        }, Recorder())
        // The first resume starts the block with the coroutine itself as its continuation, and
        // completion stays untouched while the block is suspended.
        coroutine.resumeWith(Result.success(Unit))
        assertSame(coroutine, started)
        assertNull(completion.result)
        // The next resume passes its value to completion.
        coroutine.resumeWith(Result.success("done"))
        assertEquals("done", completion.result!!.getOrNull())
        // A third resume finds the coroutine already done and reports an IllegalStateException to
        // completion.
        coroutine.resumeWith(Result.success("again"))
        assertTrue(completion.result!!.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun scopedBlockCoroutineReturnsTheBlockValueOrItsFailure() {
        val completion = Recorder()
        // The block's value 7 goes straight to completion.
        ScopedBlockCoroutine(completion, Recorder()) { _, _ -> 7 }.resumeWith(Result.success(Unit))
        assertEquals(7, completion.result!!.getOrNull())
        val failed = Recorder()
        val error = RuntimeException("x")
        // A failed resume passes the same exception instance on to completion.
        ScopedBlockCoroutine(failed, Recorder()) { _, _ -> 7 }.resumeWith(Result.failure(error))
        assertSame(error, failed.result!!.exceptionOrNull())
    }

    @Test
    fun suspendEmitterEmitsIntoTheFlow() = runBlocking {
        assertEquals(listOf<Any?>(1, "b"), flow<Any?> {
            // Calling the emitter as a function emits each value into the enclosing flow, in
            // order.
            val emitter = SuspendEmitter(this)
            emitter(1)
            emitter("b")
        }.toList())
    }

    @Test
    fun containerErrorsNameTheirCause() {
        val container = FrameLayout(Robolectric.buildActivity(Activity::class.java).get())
        val fragment = Fragment()
        // Kind 1 builds the not-a-FragmentContainerView message and keeps the container.
        val notContainerView = ContainerFragmentException(fragment, container, 1)
        assertTrue(notContainerView.message!!.endsWith("which is not a FragmentContainerView"))
        assertSame(container, notContainerView.container)
        // Kind 2 builds the message about the <fragment> tag.
        assertTrue(ContainerFragmentException(fragment, container, 2).message!!.startsWith("Attempting to use <fragment> tag"))
    }

    @Test
    fun supportedFeaturesAreOrderedAndReadOnly() {
        // SUPPORTED holds every FeatureFlags value in declaration order and rejects clear.
        assertEquals(FeatureFlags.values().toList(), SupportedFeatures.SUPPORTED.toList())
        assertTrue(runCatching { SupportedFeatures.SUPPORTED.clear() }.isFailure)
    }

    /**
     * Its only content is one clickable button, so the listener must index exactly that view.
     */
    class ButtonActivity : Activity() {
        lateinit var button: Button
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            button = Button(this).also { it.setOnClickListener { } }
            setContentView(button)
        }
    }

    @Test
    fun layoutCheckIndexesClickableViewsOnTheMainThread() {
        val activity = Robolectric.buildActivity(ButtonActivity::class.java).setup().get()
        val key = ButtonActivity::class.java.name
        val listener = LayoutListener(activity)
        // Calling onGlobalLayout from a worker thread posts the indexing to the main thread.
        Thread { listener.onGlobalLayout() }.apply { start(); join() }
        assertNull(LayoutListener.pendingCallbacks[key]) // posted, not run yet
        shadowOf(Looper.getMainLooper()).idle()
        // After the main looper idles, the activity's class name maps to a list holding only the
        // clickable button.
        assertEquals(listOf(activity.button), LayoutListener.pendingCallbacks[key])
    }
}
