/*
 * Exercises CameraStateHolder, whose behaviour is chosen by which constructor is called and, for
 * most constructors, by the int passed with the object. Each test wraps one kind of object in
 * holders and then checks what the holder does to it. The kinds are content descriptions, a stream
 * map, use case configs, a camera state flow, future and codec callback targets, audio configs,
 * accessibility targets, a frame processor, public key parameters and an emoji loader. Callbacks
 * run on an inline executor, so their effects are visible by the next assertion.
 */
package camera.stream

import android.content.*
import android.media.*
import android.net.Uri
import android.os.Looper
import android.util.Range
import android.view.*
import androidx.concurrent.futures.k
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.PagerAdapter
import app.camera2.*
import app.files.KeyParams
import app.tasks.*
import audio.AudioConfigHolder
import encoder.*
import inputcontent.ApiLevel25ContentInfo
import java.util.concurrent.Executor
import media.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import pager.ViewPager
import recorder.EncoderFactory
import sharing.*
import status.*
import targets.CameraConfigKeys

@RunWith(RobolectricTestRunner::class)
class CameraStateHolderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Runs each task on the calling thread, so callbacks are done before the next assertion reads
     * their effects.
     */
    private val direct = Executor { it.run() }

    @Test
    fun contentInfoHoldersWrapTheirContent() {
        val uri = Uri.parse("content://x/1")
        // The first Uri is the one the wrapped content info reports as its content URI.
        val holder = CameraStateHolder(uri, ClipDescription("img", arrayOf("image/png")), Uri.parse("https://x/1"))
        assertEquals(uri, (holder.payload as ApiLevel25ContentInfo).info.contentUri)
        val clip = ClipData.newPlainText("t", "hi")
        val info = ContentInfo.Builder(clip, ContentInfo.SOURCE_INPUT_METHOD).setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build()
        val compat = CameraStateHolder(info)
        assertEquals(listOf<Any>(info, ContentInfo.SOURCE_INPUT_METHOD, clip, ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT), listOf(compat.A(), compat.C(), compat.i(), compat.w()))
        // toString wraps the platform ContentInfo's own string.
        assertEquals("ContentInfoCompat{$info}", compat.toString())
        // Built with a cancelled state and selector 0, toString ends with the cancellation flag.
        assertTrue(CameraStateHolder(CancellationState().apply { cancel() }, 0).toString().endsWith("[cancellationRequested=true]"))
    }

    @Test
    fun attachStateKeepsFlagsWhenAStreamIsUpdated() {
        // A null String builds a holder whose payload is a map of stream entries keyed by name,
        // kept in insertion order.
        val holder = CameraStateHolder(null as String?)
        @Suppress("UNCHECKED_CAST") val map = holder.payload as LinkedHashMap<String, StreamEntry>
        val spec = object : StreamSpecProvider {}
        fun entry(name: String) = StreamEntry(StreamSpecBuilder(name), spec, StreamUseCaseHandle(name), emptyList<Any>())
        map["a"] = entry("a").apply { attached = true; active = true }
        map["b"] = entry("b")
        val newBuilder = StreamSpecBuilder("a2")
        // Updating a known stream replaces its builder and the rest but keeps its attached and
        // active flags. A name not in the map is not added, so the size stays 2.
        holder.updateStream("a", newBuilder, spec, StreamUseCaseHandle("a"), emptyList<Any>())
        holder.updateStream("zzz", newBuilder, spec, StreamUseCaseHandle("z"), emptyList<Any>())
        assertTrue(map["a"]!!.active && holder.isEnabled("a") && !holder.isEnabled("b") && !holder.isEnabled("zzz") && map.size == 2)
        // Only stream a is attached, so its new builder is the only one reported.
        assertEquals(listOf<Any?>(newBuilder), holder.getAttachedStreams().builders)
        assertEquals(listOf<Any?>(newBuilder), holder.getAttachedBuilders().toList())
        // The active list yields the spec provider of each active entry.
        assertEquals(listOf<Any?>(spec), holder.getActiveStreams().toList())
    }

    @Test
    fun streamSharingConfigGetsItsTargetAndCaptureType() {
        val config = ConfigBuilder()
        val holder = CameraStateHolder(config)
        // Building a holder writes the target class into the config it is given.
        assertSame(StreamSharingUseCase::class.java, config.retrieve(CameraConfigKeys.TARGET_CLASS))
        // With no name set, a name with the class prefix is generated; the next case shows that a
        // name already set is kept.
        assertTrue((config.retrieve(CameraConfigKeys.TARGET_NAME) as String).startsWith("sharing.StreamSharingUseCase-"))
        assertSame(config, holder.getConfig())
        val spec = holder.toStreamSpec() as StreamSharingSpec
        assertEquals(StreamSharingMode.STREAM_SHARING, spec.output.options[StreamSpecProvider.CAPTURE_TYPE])
        val named = ConfigBuilder().apply { insert(CameraConfigKeys.TARGET_NAME, "mine") }
        assertEquals("mine", CameraStateHolder(named).getConfig().retrieve(CameraConfigKeys.TARGET_NAME))
        // A config whose target class is already some other class is rejected.
        assertThrows(IllegalArgumentException::class.java) { CameraStateHolder(ConfigBuilder().apply { insert(CameraConfigKeys.TARGET_CLASS, String::class.java) }) }
        val output = CaptureOutput.from(config)
        // Selector 7 hands back the capture output it was built with.
        assertSame(output, CameraStateHolder(output, 7).getProvider())
    }

    @Test
    fun cameraStateMachineFollowsItsRules() {
        // Selector 18 builds a camera state holder that starts idle.
        val holder = CameraStateHolder(18)
        assertSame(IdleState.INSTANCE, holder.currentState())
        val error = ErrorState(2)
        holder.updateState(error)
        // An ErrorState(1) after ErrorState(2) is not taken, while the ErrorState(3) below is.
        holder.updateState(ErrorState(1))
        assertSame(error, holder.currentState())
        val worse = ErrorState(3)
        holder.updateState(worse)
        assertSame(worse, holder.currentState())
        (holder.payload as flow.StateFlowHolder).compareAndSet(worse, ClosedState())
        val active = ActiveState()
        // After the state was set to closed directly through the flow, bypassing updateState, an
        // active state is taken.
        holder.updateState(active)
        // While the holder is active, a closed state offered through updateState is not taken.
        holder.updateState(ClosedState())
        assertSame(active, holder.currentState())
        val other = CameraStateHolder(18).apply { updateState(object : CameraState(0) {}) }
        // From a CameraState the holder does not know, any update throws.
        assertThrows(failures.UnsupportedStateException::class.java) { other.updateState(active) }
    }

    @Test
    fun futureCallbacksCompleteTheirTargets() {
        val session = CloseableSession()
        // Selector 3 closes the session on failure.
        CameraStateHolder(session, 3).onFailure(RuntimeException())
        assertTrue(session.closed)
        val completer = k().also { CameraStateHolder(it, 10).onSuccess("v") }
        assertEquals("v", completer.future.get())
        // The future completes on failure as well as on success.
        assertTrue(k().also { CameraStateHolder(it, 10).onFailure(IllegalStateException()) }.future.isDone)
        val encoderSession = EncoderSession(EncoderFactory(), direct, direct).apply { encoder = queue() }
        CameraStateHolder(encoderSession, 20).onFailure(RuntimeException())
        // A failure moves both the encoder session and its encoder to the states asserted here.
        assertTrue(encoderSession.state == 5 && encoderSession.encoder!!.state == 9)

        // End of stream: the buffer is stamped, marked and submitted; a closed buffer is refused.
        val queue = queue()
        queue.codec.start()
        // A real input buffer index is dequeued from the started codec.
        val buffer = InputBuffer(queue.codec, queue.codec.dequeueInputBuffer(0))
        CameraStateHolder(queue, 24).onSuccess(buffer)
        // After onSuccess the buffer has a positive timestamp, is marked ready and closed, and its
        // future is done.
        assertTrue(buffer.ready && buffer.closed.get() && buffer.timestamp > 0 && buffer.future.isDone)
        // Passing the same buffer a second time throws, because it is already closed.
        assertThrows(IllegalStateException::class.java) { CameraStateHolder(queue, 24).onSuccess(buffer) }
        val events = Events().also { queue.callback = it; queue.callbackExecutor = direct }
        CameraStateHolder(queue, 24).onFailure(IllegalStateException("no buffer"))
        // Failing to get a buffer sets the queue's state and sends one error with this message to
        // the queue's callback on its executor.
        assertEquals(8, queue.state)
        assertEquals("Unable to acquire InputBuffer.", events.errors.single().message)
    }

    /**
     * Builds an AAC encoder at 44100 Hz mono, run on the inline executor.
     */
    private fun queue() = EncoderInputQueue("enc", MediaCodec.createEncoderByType("audio/mp4a-latm"),
        MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), direct)

    @Test
    fun defaultAudioSettingsFillTheUnsetValues() {
        // -1 and UNSPECIFIED_RANGE mark unset values, and each one is replaced by a default.
        val defaults = CameraStateHolder(AudioConfigHolder(-1, -1, -1, AudioConfigHolder.UNSPECIFIED_RANGE), 4).get()
        assertEquals(AudioSettings(5, 44100, 1, 2), defaults)
        val chosen = CameraStateHolder(AudioConfigHolder(1, 2, 2, Range(8000, 48000)), 4).get()
        // With a range of 8000 to 48000 the chosen rate is 48000, the top of the range.
        assertEquals(AudioSettings(1, 48000, 2, 2), chosen)
        // AudioRecord takes no 8-bit PCM here: no rate is supported, 44100 is the fallback.
        assertEquals(AudioSettings(1, 44100, 2, 3), CameraStateHolder(AudioConfigHolder(1, 3, 2, Range(8000, 16000)), 4).get())
        // A builder made with 14 and nothing else set refuses to build.
        assertThrows(IllegalStateException::class.java) { AudioFormatBuilder(14).build() }
    }

    @Test
    fun accessibilityCommandsTurnThePagerBackAndCloseTheDrawer() {
        // The pager has three pages and sits on the last one, index 2.
        val pager = ViewPager(app).apply {
            adapter = object : PagerAdapter() {
                override fun getCount() = 3
                override fun isViewFromObject(view: View, obj: Any) = view === obj
                override fun instantiateItem(container: ViewGroup, position: Int): Any = View(app).also { container.addView(it) }
            }
            currentItem = 2
        }
        val command = CameraStateHolder(AudioFormatBuilder(6).apply { target = pager }, 6)
        // Selector 6 turns the pager back one page and reports the click as handled.
        assertTrue(command.onViewClick(pager) && pager.currentItem == 1)
        pager.inputEnabled = false
        // With input disabled, the command still reports the click as handled, but the page stays
        // at 1.
        assertTrue(command.onViewClick(pager) && pager.currentItem == 1)

        val panel = View(app).apply { layoutParams = DrawerLayout.LayoutParams(10, 10, Gravity.START) }
        val drawer = DrawerLayout(app).apply { addView(panel) }
        val close = CameraStateHolder(drawer, 7)
        // A closed drawer is not closed again, and the click is not handled.
        assertFalse(close.onViewClick(panel))
        drawer.openDrawer(panel, false)
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, panel)
        // A drawer locked open is not closed either.
        assertFalse(close.onViewClick(panel))
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, panel)
        assertTrue(close.onViewClick(panel))
        // The close is not applied until the main looper runs its pending work.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(drawer.isDrawerOpen(panel))
    }

    @Test
    fun frameProcessorSeesEachFrameWhichIsThenClosed() {
        val seen = ArrayList<Any>()
        val image = ImageProxy(null)
        // The processor sees the frame while it is still open, and the holder closes it
        // afterwards.
        CameraStateHolder(frames.FrameProcessor { seen.add(it.imageProxy); assertFalse(it.imageProxy.closed) }, 9).processFrame(image)
        assertEquals(listOf<Any>(image), seen)
        assertTrue(image.closed)
        val failing = ImageProxy(null)
        assertThrows(IllegalStateException::class.java) {
            CameraStateHolder(frames.FrameProcessor { throw IllegalStateException() }, 9).processFrame(failing)
        }
        // The frame is closed even when the processor throws, and the exception still reaches the
        // caller.
        assertTrue(failing.closed)
    }

    @Test
    fun publicKeyIsCheckedAndCopied() {
        val key = arrayOf<ByteArray?>(byteArrayOf(1, 2), byteArrayOf(3, 4))
        val holder = CameraStateHolder(KeyParams(2, 2), key)
        @Suppress("UNCHECKED_CAST") val copy = holder.payload as Array<ByteArray?>
        // The payload is a copy: new arrays with the same contents.
        assertNotSame(key[0], copy[0])
        assertArrayEquals(key[1], copy[1])
        assertEquals("params == null", assertThrows(NullPointerException::class.java) { CameraStateHolder(null, key) }.message)
        assertEquals("publicKey byte array == null", assertThrows(NullPointerException::class.java) { CameraStateHolder(KeyParams(2, 2), arrayOf(null, byteArrayOf())) }.message)
        // KeyParams(3, 2) against the two-array key gives the size error, and KeyParams(2, 3)
        // gives the format error.
        assertEquals("wrong publicKey size", assertThrows(IllegalArgumentException::class.java) { CameraStateHolder(KeyParams(3, 2), key) }.message)
        assertEquals("wrong publicKey format", assertThrows(IllegalArgumentException::class.java) { CameraStateHolder(KeyParams(2, 3), key) }.message)
    }

    @Test
    fun emojiLoadWithoutAFontProviderReportsTheFailure() {
        val errors = java.util.concurrent.LinkedBlockingQueue<Throwable>()
        // Only onError matters here; the other overrides exist because they are required and
        // return fixed values.
        CameraStateHolder(app).initialize(object : app.nativebridge.NativeBridgeUtils() {
            override fun decodeBytes(data: ByteArray, offset: Int, length: Int) = ""
            override fun encodeString(data: String, buffer: ByteArray, offset: Int, length: Int) = 0
            override fun onError(t: Throwable) { errors.add(t) }
            override fun onResult(result: audio.AudioFormatBuilder) {}
        })
        // The error is awaited for up to ten seconds in case it is reported from another thread.
        assertEquals("EmojiCompat font provider not available on this device.", errors.poll(10, java.util.concurrent.TimeUnit.SECONDS)!!.message)
    }
}
