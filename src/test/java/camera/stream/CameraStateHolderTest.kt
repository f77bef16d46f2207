package camera.stream

import android.content.ClipData
import android.content.ClipDescription
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.util.Range
import android.view.ContentInfo
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.concurrent.futures.k
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.PagerAdapter
import app.camera2.ConfigBuilder
import app.camera2.CaptureOutput
import app.camera2.StreamEntry
import app.camera2.StreamSpecBuilder
import app.camera2.StreamSpecProvider
import app.camera2.StreamSharingMode
import app.camera2.StreamUseCaseHandle
import app.files.KeyParams
import app.tasks.CloseableSession
import app.tasks.ImageProxy
import audio.AudioConfigHolder
import encoder.AudioErrorCallback
import encoder.AudioErrorEvent
import encoder.EncoderInputQueue
import encoder.InputBuffer
import inputcontent.ApiLevel25ContentInfo
import media.AudioFormatBuilder
import media.AudioSettings
import media.EncoderSession
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import pager.ViewPager
import recorder.EncoderFactory
import sharing.StreamSharingSpec
import sharing.StreamSharingUseCase
import status.ActiveState
import status.CameraState
import status.ClosedState
import status.ErrorState
import status.IdleState
import targets.CameraConfigKeys
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class CameraStateHolderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val direct = Executor { it.run() }

    @Test
    fun contentInfoHoldersWrapTheirContent() {
        val uri = Uri.parse("content://x/1")
        val holder = CameraStateHolder(uri, ClipDescription("img", arrayOf("image/png")), Uri.parse("https://x/1"))
        assertEquals(uri, (holder.payload as ApiLevel25ContentInfo).info.contentUri)
        val clip = ClipData.newPlainText("t", "hi")
        val info = ContentInfo.Builder(clip, ContentInfo.SOURCE_INPUT_METHOD).setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build()
        val compat = CameraStateHolder(info)
        assertEquals(listOf<Any>(info, ContentInfo.SOURCE_INPUT_METHOD, clip, ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT), listOf(compat.A(), compat.C(), compat.i(), compat.w()))
        assertEquals("ContentInfoCompat{$info}", compat.toString())
        val token = CancellationState().apply { cancel() }
        assertTrue(CameraStateHolder(token, 0).toString().endsWith("[cancellationRequested=true]"))
    }

    @Test
    fun attachStateKeepsFlagsWhenAStreamIsUpdated() {
        val holder = CameraStateHolder(null as String?)
        @Suppress("UNCHECKED_CAST") val map = holder.payload as LinkedHashMap<String, StreamEntry>
        val spec = object : StreamSpecProvider {}
        map["a"] = StreamEntry(StreamSpecBuilder("a"), spec, StreamUseCaseHandle("a"), emptyList<Any>()).apply { attached = true; active = true }
        map["b"] = StreamEntry(StreamSpecBuilder("b"), spec, StreamUseCaseHandle("b"), emptyList<Any>())
        val newBuilder = StreamSpecBuilder("a2")
        holder.updateStream("a", newBuilder, spec, StreamUseCaseHandle("a"), emptyList<Any>())
        holder.updateStream("zzz", newBuilder, spec, StreamUseCaseHandle("z"), emptyList<Any>())
        assertTrue(map["a"]!!.active && holder.isEnabled("a") && !holder.isEnabled("b") && !holder.isEnabled("zzz"))
        assertEquals(listOf<Any?>(newBuilder), holder.getAttachedStreams().builders)
        assertEquals(listOf<Any?>(newBuilder), holder.getAttachedBuilders().toList())
        assertEquals(listOf<Any?>(spec), holder.getActiveStreams().toList())
        assertEquals(2, map.size)
    }

    @Test
    fun streamSharingConfigGetsItsTargetAndCaptureType() {
        val config = ConfigBuilder()
        val holder = CameraStateHolder(config)
        assertSame(StreamSharingUseCase::class.java, config.retrieve(CameraConfigKeys.TARGET_CLASS))
        assertTrue((config.retrieve(CameraConfigKeys.TARGET_NAME) as String).startsWith("sharing.StreamSharingUseCase-"))
        assertSame(config, holder.getConfig())
        val spec = holder.toStreamSpec() as StreamSharingSpec
        assertEquals(StreamSharingMode.STREAM_SHARING, spec.output.options[StreamSpecProvider.CAPTURE_TYPE])
        val named = ConfigBuilder().apply { insert(CameraConfigKeys.TARGET_NAME, "mine") }
        CameraStateHolder(named)
        assertEquals("mine", named.retrieve(CameraConfigKeys.TARGET_NAME))
        val wrong = ConfigBuilder().apply { insert(CameraConfigKeys.TARGET_CLASS, String::class.java) }
        assertThrows(IllegalArgumentException::class.java) { CameraStateHolder(wrong) }
        val output = CaptureOutput.from(config)
        assertSame(output, CameraStateHolder(output, 7).getProvider())
    }

    @Test
    fun cameraStateMachineFollowsItsRules() {
        val holder = CameraStateHolder(18)
        assertSame(IdleState.INSTANCE, holder.currentState())
        val error = ErrorState(2)
        holder.updateState(error)
        holder.updateState(ErrorState(1))
        assertSame(error, holder.currentState())
        val worse = ErrorState(3)
        holder.updateState(worse)
        assertSame(worse, holder.currentState())
        val closed = ClosedState()
        (holder.payload as flow.StateFlowHolder).compareAndSet(worse, closed)
        val active = ActiveState()
        holder.updateState(active)
        holder.updateState(ClosedState())
        assertSame(active, holder.currentState())
        val odd = object : CameraState(0) {}
        val other = CameraStateHolder(18).apply { updateState(odd) }
        assertThrows(failures.UnsupportedStateException::class.java) { other.updateState(active) }
    }

    private class Events : AudioErrorCallback {
        val errors = ArrayList<AudioErrorEvent>()
        override fun onError(event: AudioErrorEvent) { errors.add(event) }
        override fun onStopped() {}
    }

    @Test
    fun futureCallbacksCompleteTheirTargets() {
        val session = CloseableSession()
        CameraStateHolder(session, 3).onFailure(RuntimeException())
        assertTrue(session.closed)
        val completer = k()
        CameraStateHolder(completer, 10).onSuccess("v")
        assertEquals("v", completer.future.get())
        val failed = k()
        CameraStateHolder(failed, 10).onFailure(IllegalStateException("x"))
        assertTrue(failed.future.isDone)
        val encoderSession = EncoderSession(EncoderFactory(), direct, direct).apply { encoder = queue() }
        CameraStateHolder(encoderSession, 20).onFailure(RuntimeException())
        assertEquals(5, encoderSession.state)
        assertEquals(9, encoderSession.encoder!!.state)

        // End of stream: the buffer is stamped, marked and submitted; a closed buffer is refused.
        val queue = queue()
        queue.codec.start()
        val buffer = InputBuffer(queue.codec, queue.codec.dequeueInputBuffer(0))
        CameraStateHolder(queue, 24).onSuccess(buffer)
        assertTrue(buffer.ready && buffer.closed.get() && buffer.timestamp > 0 && buffer.future.isDone)
        assertThrows(IllegalStateException::class.java) { CameraStateHolder(queue, 24).onSuccess(buffer) }
        val events = Events()
        queue.callback = events
        queue.callbackExecutor = direct
        CameraStateHolder(queue, 24).onFailure(IllegalStateException("no buffer"))
        assertEquals(8, queue.state)
        assertEquals("Unable to acquire InputBuffer.", events.errors.single().message)
    }

    private fun queue() = EncoderInputQueue("enc", MediaCodec.createEncoderByType("audio/mp4a-latm"),
        MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), direct)

    @Test
    fun defaultAudioSettingsFillTheUnsetValues() {
        val defaults = CameraStateHolder(AudioConfigHolder(-1, -1, -1, AudioConfigHolder.UNSPECIFIED_RANGE), 4).get()
        assertEquals(AudioSettings(5, 44100, 1, 2), defaults)
        val chosen = CameraStateHolder(AudioConfigHolder(1, 2, 2, Range(8000, 48000)), 4).get()
        assertEquals(AudioSettings(1, 48000, 2, 2), chosen)
        // AudioRecord takes no 8-bit PCM here: no rate is supported, 44100 is the fallback.
        assertEquals(AudioSettings(1, 44100, 2, 3), CameraStateHolder(AudioConfigHolder(1, 3, 2, Range(8000, 16000)), 4).get())
        assertThrows(IllegalStateException::class.java) { AudioFormatBuilder(14).build() }
    }

    @Test
    fun accessibilityCommandsTurnThePagerBackAndCloseTheDrawer() {
        val pager = ViewPager(app).apply {
            adapter = object : PagerAdapter() {
                override fun getCount() = 3
                override fun isViewFromObject(view: View, obj: Any) = view === obj
                override fun instantiateItem(container: ViewGroup, position: Int): Any = View(app).also { container.addView(it) }
            }
            currentItem = 2
        }
        val command = CameraStateHolder(AudioFormatBuilder(6).apply { target = pager }, 6)
        assertTrue(command.onViewClick(pager))
        assertEquals(1, pager.currentItem)
        pager.inputEnabled = false
        assertTrue(command.onViewClick(pager))
        assertEquals(1, pager.currentItem)

        val drawer = DrawerLayout(app)
        val panel = View(app).apply { layoutParams = DrawerLayout.LayoutParams(10, 10, Gravity.START) }
        drawer.addView(panel)
        val close = CameraStateHolder(drawer, 7)
        assertFalse(close.onViewClick(panel))
        drawer.openDrawer(panel, false)
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, panel)
        assertFalse(close.onViewClick(panel))
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, panel)
        assertTrue(close.onViewClick(panel))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(drawer.isDrawerOpen(panel))
    }

    @Test
    fun frameProcessorSeesEachFrameWhichIsThenClosed() {
        val seen = ArrayList<Any>()
        val image = ImageProxy(null)
        CameraStateHolder(frames.FrameProcessor { seen.add(it.imageProxy); assertFalse(it.imageProxy.closed) }, 9).processFrame(image)
        assertEquals(listOf<Any>(image), seen)
        assertTrue(image.closed)
        val failing = ImageProxy(null)
        assertThrows(IllegalStateException::class.java) {
            CameraStateHolder(frames.FrameProcessor { throw IllegalStateException() }, 9).processFrame(failing)
        }
        assertTrue(failing.closed)
    }

    @Test
    fun publicKeyIsCheckedAndCopied() {
        val key = arrayOf<ByteArray?>(byteArrayOf(1, 2), byteArrayOf(3, 4))
        val holder = CameraStateHolder(KeyParams(2, 2), key)
        @Suppress("UNCHECKED_CAST") val copy = holder.payload as Array<ByteArray?>
        assertNotSame(key[0], copy[0])
        assertArrayEquals(key[1], copy[1])
        assertEquals("params == null", assertThrows(NullPointerException::class.java) { CameraStateHolder(null, key) }.message)
        assertEquals("publicKey byte array == null", assertThrows(NullPointerException::class.java) { CameraStateHolder(KeyParams(2, 2), arrayOf(null, byteArrayOf())) }.message)
        assertEquals("wrong publicKey size", assertThrows(IllegalArgumentException::class.java) { CameraStateHolder(KeyParams(3, 2), key) }.message)
        assertEquals("wrong publicKey format", assertThrows(IllegalArgumentException::class.java) { CameraStateHolder(KeyParams(2, 3), key) }.message)
    }
}
