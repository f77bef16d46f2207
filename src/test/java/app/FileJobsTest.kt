/*
 * Tests RunnableTask, which dispatches on its id over three untyped arguments, across view
 * behaviors, request replies, settings loading, speech, file utilities, sharing and push tokens.
 * Results flow into settled in two ways: a PromiseImpl records the resolved value or the rejection
 * code, and a Callback records its argument list. idle runs work posted to the main looper.
 * openCount lets the file tests check that no stream stays open, and the app bar test runs one
 * RunnableTask repeatedly as animation frames.
 */
package app

import android.app.*
import android.content.Intent
import android.os.*
import android.view.View
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.content.ContentCallback
import app.crashguard.CrashGuard
import app.files.*
import app.requests.*
import app.settings.AppSettingsManager
import app.tasks.CompletableTask
import camera.stream.*
import com.burnweb.rnsendintent.RNSendIntentModule
import com.dieam.reactnativepushnotification.modules.RNPushNotificationListenerService
import com.facebook.react.*
import com.facebook.react.bridge.*
import com.google.android.material.appbar.`AppBarLayout$BaseBehavior`
import com.wenkesj.voice.VoiceModule
import java.util.concurrent.CancellationException
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class FileJobsTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val settled = mutableListOf<Any?>()
    // A getter, so each use builds a fresh PromiseImpl. Resolve stores the first argument; reject
    // stores the "code" string of the map passed first.
    private val promise get() = PromiseImpl({ settled += it[0] }, { settled += (it[0] as ReadableMap).getString("code") })
    private val callback = Callback { args -> settled.add(args.toList()) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    // Counts open descriptors whose link resolves to the path's canonical form; links that cannot
    // be read count as no match. This needs a /proc filesystem.
    private fun openCount(path: String) = java.io.File("/proc/self/fd").listFiles()!!.count { runCatching { java.nio.file.Files.readSymbolicLink(it.toPath()).toString() }.getOrNull() == java.io.File(path).canonicalPath }
    private fun run(id: Int, first: Any?, second: Any?, third: Any?) = RunnableTask(first, second, third, id).run()
    private fun ints(vararg v: Int) = WritableNativeArray().apply { v.forEach { pushInt(it) } }
    // Pairs the strings as key and value; an odd count fails on the last, unpaired key.
    private fun map(vararg kv: String) = WritableNativeMap().apply { kv.toList().chunked(2).forEach { putString(it[0], it[1]) } }
    // Measures and lays out at exactly 200 by 200, so child behaviors run their layout step.
    private fun layout(parent: CoordinatorLayout) {
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 200, 200)
    }

    @Test
    fun viewOffsetBehaviorKeepsItsOffsetAcrossLayouts() {
        val parent = CoordinatorLayout(app)
        val child = View(app)
        val behavior = object : ViewOffsetBehavior() {}
        parent.addView(child, CoordinatorLayout.LayoutParams(50, 50).apply { this.behavior = behavior })
        // On layout the pending offset is applied to the child, copied into offset and reset to 0.
        behavior.pendingOffset = 30
        layout(parent)
        assertEquals(30, child.top)
        assertEquals(30, behavior.offset)
        assertEquals(0, behavior.pendingOffset)
        parent.requestLayout()
        // A later layout keeps the child at 30 instead of dropping the offset.
        layout(parent)
        assertEquals(30, child.top)
    }

    @Test
    fun appBarFlingStepsThenSnapsAndLifts() {
        val parent = CoordinatorLayout(app)
        val header = HeaderLayout(app).apply { liftOnScroll = true }
        val behavior = `AppBarLayout$BaseBehavior`()
        parent.addView(header, CoordinatorLayout.LayoutParams(200, 100).apply { this.behavior = behavior })
        val list = object : View(app) { override fun canScrollVertically(direction: Int) = direction < 0 }
        parent.addView(list, CoordinatorLayout.LayoutParams(200, 100))
        layout(parent)
        // With zero duration the OverScroller set into d is already at -70 when the first frame
        // runs.
        behavior.d = OverScroller(app).apply { startScroll(0, 0, 0, -70, 0) }
        val frame = RunnableTask(behavior, parent, header, 0)
        frame.run()
        assertEquals(-70, behavior.offset)
        // The next frame moves to -100, the header's full height, and with liftOnScroll the header
        // gains elevation.
        frame.run()
        assertEquals(-100, behavior.offset)
        assertTrue(header.elevation > 0)
        // After one frame of a long scroll, the test only requires the offset to stay within the
        // header's range.
        behavior.d = OverScroller(app).apply { startScroll(0, 0, 0, -30, 10_000) }
        frame.run()
        assertTrue(behavior.offset in -100..0)
    }

    @Test
    fun requestReplyIsPostedAndContinuationSettlesItsTask() {
        val replies = mutableListOf<Any?>()
        val consumer = ReplyConsumer { replies += it }
        // Id 1 runs the callable and posts its reply to the handler, so nothing arrives before
        // idle; a throwing callable replies null.
        run(1, Handler(Looper.getMainLooper()), RequestCallable { "font" }, consumer)
        run(1, Handler(Looper.getMainLooper()), RequestCallable { error("no font") }, consumer)
        assertEquals(0, replies.size)
        idle()
        assertEquals(listOf("font", null), replies)

        val source = ResultTask("src").apply { setResult(4) }
        val ok = CompletableTask(null, 0)
        // Id 2 settles the task with the step's result, here 4 times 2. A CancellationException
        // cancels the task, and any other exception completes it exceptionally without cancelling.
        run(2, source, ok, TaskStep { (it.get() as Int) * 2 })
        assertEquals(8, ok.get())
        val cancelled = CompletableTask(null, 0)
        run(2, source, cancelled, TaskStep { throw CancellationException() })
        assertTrue(cancelled.isCancelled)
        val failed = CompletableTask(null, 0)
        run(2, source, failed, TaskStep { throw IllegalStateException("step") })
        assertTrue(failed.isCompletedExceptionally && !failed.isCancelled)
    }

    @Test
    fun settingsLoadIsShieldedByCrashGuard() {
        AppSettingsManager.cache["app-8"] = AppSettingsManager.AppSettings("{}")
        val loaded = mutableListOf<Any?>()
        // Id 3 hands the cached settings for "app-8" to the callback.
        run(3, ContentCallback { loaded += it }, app, "app-8")
        assertEquals(listOf(AppSettingsManager.cache["app-8"]), loaded)
        // When the callback throws, CrashGuard blocks that task, and neither run throws out of the
        // test.
        val failing = RunnableTask(ContentCallback { error("boom") }, app, "app-8", 3)
        failing.run()
        assertTrue(CrashGuard.isBlocked(failing))
        failing.run()
    }

    @Test
    fun voiceStartsTheSpeechRecognizer() {
        // Id 4 starts recognition with the locale as the language extra and calls back once with
        // false.
        run(4, VoiceModule(ReactApplicationContext(app)), map("locale", "de-DE"), callback)
        idle()
        assertEquals(listOf(listOf(false)), settled)
        val intent = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).lastRecognizerIntent
        assertEquals("de-DE", intent.getStringExtra("android.speech.extra.LANGUAGE"))
    }

    @Test
    fun fileHashRejectsBadInput() {
        val f = tmp.newFile("a.txt").apply { writeText("abc") }
        run(5, promise, "file://" + f.path, "sha256")
        // This call changes both the path form and the algorithm name and is rejected with EINVAL;
        // a directory gives EISDIR and a missing path ENOENT.
        run(5, promise, f.path, "SHA256")
        run(5, promise, tmp.root.path, "md5")
        run(5, promise, tmp.root.path + "/none", "md5")
        assertEquals(listOf(
            "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", "EINVAL", "EISDIR", "ENOENT"), settled)
        assertEquals(0, openCount(f.path))
    }

    @Test
    fun createAndCopyFiles() {
        val path = tmp.root.path + "/made.bin"
        // Id 6 keeps only the low eight bits of each int, so 256+66 is written as 66 and -1 as -1,
        // and it resolves with the path without its scheme.
        run(6, promise, "file://$path", ints(65, 256 + 66, -1))
        // Writing to an existing path rejects with EEXIST and leaves the first content in place.
        run(6, promise, path, ints(1))
        assertEquals(listOf(path, "EEXIST"), settled)
        assertEquals(0, openCount(path))
        assertEquals(listOf<Byte>(65, 66, -1), java.io.File(path).readBytes().toList())
        settled.clear()
        val copy = tmp.root.path + "/copy.bin"
        // Id 7 copies the file and calls back with no arguments; a missing source calls back with
        // one message starting "Source file".
        run(7, callback, path, copy)
        run(7, callback, tmp.root.path + "/none", copy)
        assertEquals(listOf<Byte>(65, 66, -1), java.io.File(copy).readBytes().toList())
        assertEquals(emptyList<Any>(), settled[0])
        assertTrue((settled[1] as List<*>).single().toString().startsWith("Source file"))
    }

    @Test
    fun mediaScanAndShareChooser() {
        val files = WritableNativeArray().apply { pushMap(map("path", "/p0", "mime", "image/png")); pushMap(map("path", "/p1")) }
        // Id 8 scans each map's path with its mime type, or with null when the map has none.
        run(8, callback, files, ReactApplicationContext(app))
        assertEquals(setOf("/p0", "/p1"), ShadowMediaScannerConnection.getSavedPaths())
        assertEquals(setOf(null, "image/png"), ShadowMediaScannerConnection.getSavedMimeTypes())

        val send = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hi")
        // Id 9 starts a chooser around the send intent. FLAG_ACTIVITY_NEW_TASK is required because
        // the start comes from the application context rather than an activity.
        run(9, RNSendIntentModule(ReactApplicationContext(app)), send, "Share")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun pushTokenWaitsForTheReactContext() {
        val service = Robolectric.buildService(RNPushNotificationListenerService::class.java).create().get()
        val manager = (service.application as ReactApplication).reactNativeHost.reactInstanceManager
        val emitted = mutableListOf<Pair<String, Any?>>()
        manager.addReactInstanceEventListener { it.jsEventListeners += java.util.function.BiConsumer { n, d -> emitted += n to d } }
        // Id 10 with no React context starts creating one and leaves the token undelivered for
        // now.
        run(10, service, service, "token-1")
        assertTrue(manager.hasStartedCreatingInitialContext())
        assertNull(manager.currentReactContext)
        idle()
        // Once the context exists, both tokens reach JS as remoteNotificationsRegistered events,
        // in the order they were sent.
        run(10, service, service, "token-2")
        assertEquals(listOf("remoteNotificationsRegistered" to "token-1", "remoteNotificationsRegistered" to "token-2"), emitted)
    }
}
