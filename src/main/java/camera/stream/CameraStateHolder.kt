/*
 * Puts one payload behind many interfaces, and kind decides how the shared methods treat it. Each
 * accessor casts payload to the type its constructor stored, so calling a method meant for another
 * kind fails at the cast. The stream methods read and replace StreamEntry objects keyed by id in
 * insertion order. The state methods run a compare-and-set loop over a StateFlowHolder. onSuccess
 * and onFailure route a future's outcome to a session, a handle or an encoder input queue,
 * depending on kind.
 */
package camera.stream

import media.AudioFormatBuilder

import app.tasks.CloseableSession
import app.tasks.FrameListener
import app.tasks.ImageProxy

import app.camera2.StateSource
import app.camera2.AttachedStreams
import app.camera2.StreamSpecBuilder
import app.camera2.CaptureConfigProvider
import app.camera2.StreamEntry
import app.camera2.ConfigAccessor
import app.camera2.StreamSpecProvider
import app.camera2.StreamSharingMode
import app.camera2.StreamUseCaseHandle
import app.camera2.DispatchRunnable
import app.camera2.ConfigBuilder
import app.camera2.CaptureOutput

import app.files.KeyParams

import app.nativebridge.NativeBridgeUtils

import pager.ViewPager

import failures.UnsupportedStateException

import targets.CameraConfigKeys

import actions.ImageSource

import futures.ContentInfoSource
import futures.FutureUtil

import providers.ClipboardSource

import compat.LegacyContentInfo

import media.EncoderSession
import inputcontent.ApiLevel25ContentInfo

import sharing.StreamSharingUseCase
import sharing.StreamSharingSpec

import status.ActiveState
import status.ClosedState
import status.CameraState
import status.IdleState
import status.ErrorState

import app.checks.PreconditionUtil

import audio.AudioConfigHolder

import clock.MonotonicClock

import flow.StateFlowHolder

import app.flow.NullState

import defaults.AudioDefaults

import emoji.EmojiCompatLoader
import emoji.NamedThreadFactory

import androidx.concurrent.futures.k
import androidx.core.view.e_2
import androidx.drawerlayout.widget.DrawerLayout

import text.ViewRef

import encoder.EncoderInputQueue
import encoder.InputBuffer
import encoder.VideoEncoderResult

import frames.FrameProcessor

import rates.AudioRateResolver

import util.Logger

import bytes.ByteArrayHelper

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.media.Image
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.widget.TextView

import com.mrousavy.camera.frameprocessors.Frame

import java.nio.ByteBuffer
import java.util.Collections
import java.util.Locale
import java.util.UUID
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * kind selects the branch in onViewClick, onFailure, onSuccess and toString. payload is a var so
 * that the KeyParams constructor can assign it after validating.
 */
class CameraStateHolder private constructor(
    val kind: Int,
    var payload: Any?
) : ContentInfoSource, ImageSource,
    ConfigAccessor, StateSource, EmojiCompatLoader, FrameListener, e_2, ClipboardSource {

    /**
     * flag is never read, and payload starts as null.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    constructor(payload: Any?, kind: Int) : this(kind, payload)

    /**
     * rawConfig is never read. Kind 5 starts with an empty, insertion-ordered map from stream id
     * to StreamEntry, which the stream methods below read.
     */
    constructor(rawConfig: String?) : this(5, LinkedHashMap<String, StreamEntry>())

    /**
     * Type 18 gets a StateFlowHolder seeded with IdleState, 19 gets an AtomicBoolean set to false,
     * and any other value gets an empty Bundle.
     */
    constructor(type: Int) : this(
        type,
        if (type != 18) {
            if (type != 19) Bundle() else AtomicBoolean(false)
        } else {
            StateFlowHolder(IdleState.INSTANCE)
        }
    )

    override fun A(): ContentInfo = payload as ContentInfo

    override fun C(): Int = (payload as ContentInfo).source

    /**
     * Collects the config of each attached entry in map order into a fresh list and returns a
     * read-only view of it, so later map changes don't show through.
     */
    fun getActiveStreams(): Collection<Any?> {
        val map = payload as LinkedHashMap<String, StreamEntry>
        val list = ArrayList<Any?>()
        for (entry in map) {
            if (entry.value.attached) {
                list.add(entry.value.config)
            }
        }
        return Collections.unmodifiableCollection(list)
    }

    /**
     * Rejects a preset TARGET_CLASS other than StreamSharingUseCase, then writes the capture type
     * and target class. A TARGET_NAME is added only when none is set, built as the canonical class
     * name, a dash and a random UUID.
     */
    constructor(params: ConfigBuilder) : this(15, params) {
        val spec = StreamSharingUseCase::class.java
        var existingClass: Any? = null
        try {
            // An IllegalArgumentException from retrieve is caught and leaves the value null, so a
            // missing key counts as unset.
            existingClass = params.retrieve(CameraConfigKeys.TARGET_CLASS)
        } catch (e: IllegalArgumentException) {
        }
        val targetClass = existingClass as Class<*>?
        if (targetClass != null && targetClass != spec) {
            throw IllegalArgumentException("Invalid target class configuration for $this: $targetClass")
        }

        params.insert(StreamSpecProvider.CAPTURE_TYPE, StreamSharingMode.STREAM_SHARING)
        params.insert(CameraConfigKeys.TARGET_CLASS, spec)
        var existingName: Any? = null
        try {
            existingName = params.retrieve(CameraConfigKeys.TARGET_NAME)
        } catch (e: IllegalArgumentException) {
        }

        if (existingName == null) {
            val name = spec.canonicalName + '-' + UUID.randomUUID()
            params.insert(CameraConfigKeys.TARGET_NAME, name)
        }
    }

    /**
     * buffer, pixelStride and rowStride need a payload that is an Image.Plane, which only the
     * generic (payload, kind) constructor can supply.
     */
    fun buffer(): ByteBuffer = (payload as Image.Plane).buffer

    constructor(view: TextView) : this(27, ViewRef(view))

    /**
     * Needs the StateFlowHolder payload built for type 18.
     */
    fun currentState(): CameraState = (payload as StateFlowHolder).current() as CameraState

    /**
     * Keeps the application context, so a short-lived context passed in, such as an Activity, is
     * not held.
     */
    constructor(context: Context) : this(
        23,
        context.applicationContext
    )

    fun pixelStride(): Int = (payload as Image.Plane).pixelStride

    fun rowStride(): Int = (payload as Image.Plane).rowStride

    /**
     * An unknown id gives false instead of throwing, and a known id reports its entry's attached
     * flag.
     */
    fun isEnabled(streamId: String): Boolean {
        val map = payload as LinkedHashMap<String, StreamEntry>
        if (!map.containsKey(streamId)) return false
        return map[streamId]!!.attached
    }

    /**
     * From API 25 (N_MR1) on, the content is wrapped in ApiLevel25ContentInfo; below that,
     * LegacyContentInfo is used with the extra argument 6.
     */
    constructor(uri: Uri, description: ClipDescription, uri2: Uri) : this(
        13,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) ApiLevel25ContentInfo(uri, description, uri2)
        else LegacyContentInfo(uri, description, uri2, 6)
    )

    constructor(info: ContentInfo) : this(25, info)

    /**
     * Checks run in this order: null params, any null key array, the array count against keyCount,
     * then each array's length against keyLength. For example, keyCount 2 with keyLength 32
     * accepts exactly two non-null 32-byte arrays. payload is set from ByteArrayHelper.deepCopy
     * only after every check passes.
     */
    constructor(serialized: KeyParams?, toByteArray: Array<ByteArray?>) : this(12, null) {
        if (serialized == null) {
            throw NullPointerException("params == null")
        }
        for (i in toByteArray.indices) {
            if (toByteArray[i] == null) {
                throw NullPointerException("publicKey byte array == null")
            }
        }
        if (toByteArray.size != serialized.keyCount) throw IllegalArgumentException("wrong publicKey size")
        for (i in toByteArray.indices) {
            if (toByteArray[i]!!.size != serialized.keyLength) throw IllegalArgumentException("wrong publicKey format")
        }
        payload = ByteArrayHelper.deepCopy(toByteArray)
    }

    /**
     * The reference count is raised before the payload's FrameProcessor runs and lowered in
     * finally, so it is back at its starting value even if process throws.
     */
    override fun processFrame(frame: ImageProxy) {
        val nativeFrame = Frame(frame)
        try {
            nativeFrame.incrementRefCount()
            val frameProcessor = payload as FrameProcessor
            frameProcessor.process(nativeFrame)
        } finally {
            nativeFrame.decrementRefCount()
        }
    }

    /**
     * Each pass recomputes from the latest value, so a concurrent writer's state is never
     * overwritten blindly. A closed or idle state accepts newState. An error is replaced only by a
     * state of higher level: with the current level at 2, newState level 3 wins and level 1 keeps
     * the current state. An active state is kept, and any other value, null included, throws
     * UnsupportedStateException.
     */
    fun updateState(newState: CameraState) {
        val holder = payload as StateFlowHolder
        // 비교-교환이 성공할 때까지 다시 시도
        while (true) {
            val current = holder.current() as CameraState?
            val chosen: CameraState? = if (current is ClosedState || current == IdleState.INSTANCE) {
                newState
            } else if (current is ErrorState) {
                if (newState.level > current.level) newState else current
            } else {
                if (current !is ActiveState) {
                    throw UnsupportedStateException()
                }
                current
            }
            // Null is mapped to NullState.NULL on both sides of the compare-and-set, so the holder
            // is compared against that value, not null.
            val nonNull = NullState.NULL
            val currentOrNull = current ?: nonNull
            val nextOrNull = chosen ?: nonNull
            if (holder.compareAndSet(currentOrNull, nextOrNull)) return
        }
    }

    /**
     * Replaces an existing entry with one built from the new arguments, carrying over its attached
     * and active flags. An id that is not already in the map is ignored, not added.
     */
    fun updateStream(
        streamId: String,
        builder: StreamSpecBuilder,
        configSupplier: StreamSpecProvider,
        output: StreamUseCaseHandle,
        created: List<*>
    ) {
        val map = payload as LinkedHashMap<String, StreamEntry>
        if (!map.containsKey(streamId)) return
        val plannedSource = StreamEntry(builder, configSupplier, output, created)
        val previous = map[streamId]!!
        plannedSource.attached = previous.attached
        plannedSource.active = previous.active
        map[streamId] = plannedSource
    }

    /**
     * Each -1 setting is replaced with a default: source 5, format 2, channel count 1. An
     * unspecified sample-rate range gives 44100. Otherwise AudioRateResolver picks a rate from the
     * range, using the resolved channel count, the format and the range's upper bound. With
     * everything unspecified, the result is 5, 2, 1 and 44100.
     */
    override fun get(): Any {
        val params = payload as AudioConfigHolder

        var minMetering = params.source
        if (minMetering == -1) {
            Logger.debug("AudioConfigUtil")
            minMetering = 5
        } else {
            Logger.debug("AudioConfigUtil")
        }
        var defaultFormat = params.format
        if (defaultFormat == -1) {
            Logger.debug("AudioConfigUtil")
            defaultFormat = 2
        } else {
            Logger.debug("AudioConfigUtil")
        }
        var defaultBitrate = params.channelCount
        if (defaultBitrate == -1) {
            Logger.debug("DefAudioResolver")
            defaultBitrate = 1
        } else {
            Logger.debug("DefAudioResolver")
        }
        val sampleRateRange = params.sampleRates
        val defaultSampleRate: Int
        if (AudioConfigHolder.UNSPECIFIED_RANGE == sampleRateRange) {
            Logger.debug("DefAudioResolver")
            defaultSampleRate = 44100
        } else {
            defaultSampleRate = AudioRateResolver.resolveSampleRate(
                sampleRateRange, defaultBitrate, defaultFormat, sampleRateRange.upper as Int
            )
            Logger.debug("DefAudioResolver")
        }
        val defaults = AudioDefaults.VALUES
        // Every field is reset to -1, then overwritten: primary with the source, secondary with
        // the sample rate, tertiary with the channel count and target with the format.
        val builder = AudioFormatBuilder(14)
        val unset: Int = -1
        builder.primary = unset
        builder.secondary = unset
        builder.tertiary = unset
        builder.target = unset
        builder.primary = minMetering
        builder.target = defaultFormat
        builder.tertiary = defaultBitrate
        builder.secondary = defaultSampleRate
        return builder.build()
    }

    override fun i(): ClipData = (payload as ContentInfo).clip

    /**
     * The pool runs DispatchRunnable on at most one thread. allowCoreThreadTimeOut lets that
     * thread end after 15 idle seconds, and the executor itself is handed to the runnable.
     */
    override fun initialize(h: NativeBridgeUtils) {
        val factory = NamedThreadFactory("EmojiCompatInitializer")
        val workQueue = LinkedBlockingDeque<Runnable>()
        val executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, workQueue, factory)
        executor.allowCoreThreadTimeOut(true)
        executor.execute(DispatchRunnable(this, h, executor, 17))
    }

    /**
     * For kind 6, the payload's target ViewPager is moved to the clicked pager's current item
     * minus one, and only while its inputEnabled is true; current item 3, for example, moves the
     * target to 2. That branch returns true either way.
     */
    override fun onViewClick(view: View): Boolean {
        when (kind) {
            6 -> {
                val navHost = view as ViewPager
                val holder = payload as AudioFormatBuilder
                val index = navHost.currentItem - 1
                val selectedItem = holder.target as ViewPager

                val shouldScroll = selectedItem.inputEnabled
                if (shouldScroll) {
                    selectedItem.setCurrentItem(index, true)
                }

                return true
            }

            else -> {
                // For any other kind, the drawer shown by view is closed only when it is open and
                // its lock mode is not 2; otherwise the method returns false.
                val drawerLayout = payload as DrawerLayout
                val visibleDrawer = drawerLayout.isDrawerOpen(view)
                if (!visibleDrawer || drawerLayout.getDrawerLockMode(view) == 2) {
                    return false
                }
                drawerLayout.closeDrawer(view)
                return true
            }
        }
    }

    override fun getConfig(): ConfigBuilder = payload as ConfigBuilder

    override fun getProvider(): CaptureConfigProvider = payload as CaptureOutput

    /**
     * Kind 3 closes the session and kind 10 hands the throwable to the handle's d. Kind 20
     * releases the encoder session, and any other kind reports error code 0 to the encoder input
     * queue.
     */
    override fun onFailure(throwable: Throwable) {
        when (kind) {
            3 -> {
                (payload as CloseableSession).close()
            }
            10 -> {
                (payload as k).d(throwable)
            }
            20 -> {
                Logger.debug("VideoEncoderSession")
                (payload as EncoderSession).release()
            }
            else -> {
                (payload as EncoderInputQueue).reportError(0, "Unable to acquire InputBuffer.", throwable)
            }
        }
    }

    /**
     * Kind 10 passes value to b and sends anything b throws to d. Kinds 3 and 20 only cast value.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            3 -> {
                value as Void?
            }
            10 -> {
                val handle = payload as k
                try {
                    handle.b(value)
                } catch (th: Throwable) {
                    handle.d(th)
                }
            }
            20 -> {
                val result = value as VideoEncoderResult?
            }
            else -> {
                val inputBuffer = value as InputBuffer
                val queue = payload as EncoderInputQueue
                // A buffer that is already closed is rejected both before and after its timestamp
                // is set. An open buffer gets a non-negative monotonic time, is marked ready and
                // submitted, and the callback on its future runs on the queue's executor.
                val startTimestamp = MonotonicClock.now()
                if (inputBuffer.closed.get()) throw IllegalStateException("The buffer is submitted or canceled.")
                PreconditionUtil.checkArgument(startTimestamp >= 0)
                inputBuffer.timestamp = startTimestamp
                if (inputBuffer.closed.get()) throw IllegalStateException("The buffer is submitted or canceled.")
                inputBuffer.ready = true
                inputBuffer.submit()
                val listener = FutureUtil.wrap(inputBuffer.future)
                FutureUtil.addCallback(listener, com.google.android.material.datepicker.k(this, 1), queue.executor)
            }
        }
    }

    /**
     * Wraps the held ConfigBuilder's CaptureOutput in a StreamSharingSpec.
     */
    override fun toStreamSpec(): StreamSpecProvider =
        StreamSharingSpec(CaptureOutput.from(payload as ConfigBuilder))

    /**
     * Adds the builders of attached entries, in insertion order, to a new AttachedStreams.
     */
    fun getAttachedStreams(): AttachedStreams {
        val attached = AttachedStreams()
        val attachedKeys = ArrayList<String>()
        val lookup = payload as LinkedHashMap<String, StreamEntry>
        for ((key, entry) in lookup) {
            if (entry.attached) {
                attached.add(entry.builder)
                attachedKeys.add(key)
            }
        }
        attachedKeys.toString()
        Logger.debug("UseCaseAttachState")
        return attached
    }

    /**
     * Returns the same builders as getAttachedStreams, but as a read-only view of a fresh list.
     */
    fun getAttachedBuilders(): Collection<Any?> {
        val map = payload as LinkedHashMap<String, StreamEntry>
        val list = ArrayList<Any?>()
        for (entry in map) {
            if (entry.value.attached) {
                list.add(entry.value.builder)
            }
        }
        return Collections.unmodifiableCollection(list)
    }

    /**
     * Kind 0 gives the class name, a hex hash code and the cancellation flag, such as
     * Name@1f[cancellationRequested=false]; Locale.US keeps that formatting fixed. Kind 25 wraps
     * the content in ContentInfoCompat{}, and other kinds fall back to the default form.
     */
    override fun toString(): String {
        when (kind) {
            0 -> {
                val desc = payload as CancellationState
                val prefix = java.lang.String.format(Locale.US, "%s@%s[", CameraStateHolder::class.java.getName(), Integer.toHexString(hashCode()))
                val cancelFlag = desc.isCancellationRequested().toString()
                return "${prefix}cancellationRequested=$cancelFlag]"
            }
            25 -> {
                val content = payload as ContentInfo
                return "ContentInfoCompat{$content}"
            }
            else -> return super.toString()
        }
    }

    override fun w(): Int {
        return (payload as ContentInfo).flags
    }
}
