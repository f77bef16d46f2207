/*
 * Packs several unrelated callbacks into one class whose generic fields number, first, second,
 * third and fourth mean something different for each constructor. The Context constructor
 * registers a call-state listener on the TelephonyManager. The download constructor makes the
 * object an OkHttp Callback that streams a response body into a cache file, reports progress and
 * errors through MediaBuffers, and releases a semaphore. The CameraManagerWrapper constructor
 * builds the map of concurrent camera pairs that findMatchingCameraId reads, and the audio
 * constructor backs get, which builds an audio encoder config. Calling a method on an instance
 * built by a different constructor fails at the casts.
 */
package app.media

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicReference
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import app.actions.ContextAction
import app.audioconfig.AudioConfigMath
import app.audiosettings.AudioInputSettings
import app.camera.CameraInitException
import app.camera2.AudioEncoderConfigBuilder
import app.camera2.Camera2InfoImpl
import app.camera2compat.CameraAccessCompatException
import app.camera2compat.CameraManagerWrapper
import app.camerainternal.AudioProfile
import app.camerainternal.InternalCameraInfo
import app.camerainternal.TimeBase
import app.checks.PreconditionUtil as Checks
import app.functional.ValueSupplier
import util.Logger as DebugLog
import app.mediaevents.MediaBuffers
import app.mediaevents.MediaCache
import app.otp.network.LegacyPhoneStateListener
import app.otp.network.TelephonyCallbackImpl
import app.recording.AudioSpecification

/**
 * Shared holder behind several callbacks: each constructor fills the generic fields for one use
 * (call-state listening, media download, promise-bound values, concurrent camera pairing and
 * audio encoder config resolution).
 */
class MediaDownloadTask : Callback, ValueSupplier<Any> {

    /**
     * Holds the download index, the encoder profile or a code, depending on the constructor; the
     * Context constructor leaves it at 0, and camera pairing sets 0 explicitly.
     */
    @JvmField
    var number: Int = 0

    /**
     * Set once by every constructor: a TelephonyManager, the React context, an int array, an empty
     * list or the MIME type.
     */
    @JvmField
    val first: Any?

    @JvmField
    var second: Any? = null

    /**
     * Holds the download semaphore, the camera pair map read by findMatchingCameraId, the audio
     * input settings or a string value, depending on the constructor.
     */
    @JvmField
    var third: Any? = null

    /**
     * Holds a ContextAction, the download's path reference, a Promise, the set of accepted camera
     * pairs or the AudioProfile.
     */
    @JvmField
    val fourth: Any?

    constructor(context: Context) {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        this.first = telephonyManager
        this.fourth = ContextAction(1, this, context)

        // Both listener objects are created on every API level, but only the one that matches
        // SDK_INT is registered: S and later use registerTelephonyCallback on a new single-thread
        // executor, and older versions use the legacy listen call.
        val telephonyCallback = TelephonyCallbackImpl(this)
        val phoneStateListener = LegacyPhoneStateListener(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyManager.registerTelephonyCallback(
                Executors.newSingleThreadExecutor(), telephonyCallback
            )
        } else {
            // 32: call state changes
            telephonyManager.listen(phoneStateListener, 32)
        }
    }

    /** Returns an active camera that may run concurrently with the given camera, or null. */
    fun findMatchingCameraId(cameraId: String?): String? {
        // Example: with pairs {0:[1], 1:[0]} and an active list holding the camera whose id is 1,
        // findMatchingCameraId(0) returns 1; an id missing from pairs, or with no active partner,
        // returns null.
        val pairs = this.third as HashMap<String?, List<String>>
        if (pairs.containsKey(cameraId)) {
            for (pairedId in pairs[cameraId]!!) {
                val activeCameras = this.second as ArrayList<*>
                val size = activeCameras.size
                var i = 0
                while (i < size) {
                    val cameraInfo = activeCameras[i]
                    i++
                    val implementation = (cameraInfo as InternalCameraInfo).implementation()
                    // Every active camera is required to carry a Camera2 implementation; the check
                    // runs for each entry before its id is compared.
                    Checks.checkArgument(
                        implementation is Camera2InfoImpl,
                        "CameraInfo doesn't contain Camera2 implementation."
                    )
                    // The first paired id, in pair-list order, that matches any active camera's id
                    // is returned.
                    if (pairedId == ((implementation as Camera2InfoImpl).camera2Info.cameraInfoImpl as Camera2InfoImpl).cameraId) {
                        return pairedId
                    }
                }
            }
        }
        return null
    }

    override fun get(): Any {
        DebugLog.debug("AudioEncAdPrflRslvr")
        val bitrateRange = (this.second as AudioSpecification).bitrateRange
        val audioProfile = this.fourth as AudioProfile
        val profileBitrate = audioProfile.bitrate
        val settings = this.third as AudioInputSettings
        // The profile's bitrate is passed to AudioConfigMath together with the settings' and
        // profile's channel counts and sample rates and the spec's bitrate range.
        val bitrate = AudioConfigMath.scaleAndClampBitrate(
            profileBitrate,
            settings.channelCount,
            audioProfile.channels,
            settings.sampleRate,
            audioProfile.sampleRate,
            bitrateRange
        )
        val builder = AudioEncoderConfigBuilder()
        // profile is set to -1 and then overwritten with number, so build sees the profile given
        // to the constructor.
        builder.profile = -1
        builder.mimeType = this.first as String
        builder.profile = this.number
        builder.inputTimebase = TimeBase.UPTIME
        builder.channelCount = settings.channelCount
        builder.sampleRate = settings.sampleRate
        builder.bitrate = bitrate
        return builder.build()
    }

    /**
     * On a transport failure the exception message is reported for this message id and the
     * semaphore is released.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        MediaBuffers.sendError(e.message, this.second as String?)
        (this.third as Semaphore).release()
    }

    override fun onResponse(call: Call, response: Response) {
        val messageId = this.second as String?
        val semaphore = this.third as Semaphore
        if (response.isSuccessful) {
            val responseBody = response.body
            if (responseBody != null) {
                val contentType = response.header("Content-Type")
                val mediaExtension: String

                // Only three content types map to an extension; anything else, including a missing
                // header or a type with parameters, gives unknown because the match is exact.
                when (contentType) {
                    "video/mp4" -> mediaExtension = "mp4"
                    "image/png" -> mediaExtension = "png"
                    "image/jpeg" -> mediaExtension = "jpg"
                    else -> mediaExtension = "unknown"
                }
                // A random UUID name in the React cache directory keeps concurrent downloads from
                // clashing, for example <uuid>.png.
                val file = File(
                    (this.first as ReactApplicationContext).cacheDir,
                    UUID.randomUUID().toString() + "." + mediaExtension
                )
                try {
                    // use closes the file stream whether the copy block ends normally or throws.
                    FileOutputStream(file).use { output ->
                        val index = this.number
                        val pathRef = this.fourth as AtomicReference<String?>
                        val input: InputStream = BufferedInputStream(responseBody.byteStream())
                        val buffer = ByteArray(4096)
                        var contentLength = responseBody.contentLength()
                        var fileLen: Long = 0
                        if (contentLength <= 0L) {
                            // Unknown length: assume 30 MiB for progress reporting
                            contentLength = 31457280L
                        }
                        response.toString()
                        responseBody.toString()
                        while (true) {
                            val len = input.read(buffer)
                            if (len == -1) {
                                break
                            }
                            output.write(buffer, 0, len)
                            fileLen += len.toLong()
                            // The percentage is bytes read so far over the known or assumed
                            // length: 8192 of 16384 bytes gives 50, and 15728640 bytes against the
                            // assumed 31457280 also gives 50.
                            MediaBuffers.sendProgress(
                                (100 * (fileLen.toDouble() / contentLength)).toInt(),
                                index,
                                messageId
                            )
                        }

                        output.flush()
                        val path = "file://" + file.absolutePath
                        MediaCache.paths.add(path)
                        pathRef.set(path)
                    }
                } catch (e: IOException) {
                    // Read and write IOExceptions are reported under this message id instead of
                    // propagating.
                    e.printStackTrace()
                    MediaBuffers.sendError(e.message, messageId)
                } finally {
                    // The response is closed and the semaphore released whether the copy finished
                    // or threw, so the connection is freed and the waiting thread can go on.
                    response.close()
                    semaphore.release()
                }
            }
            return
        }
        // A non-2xx status reports the HTTP reason phrase for this message, then closes the
        // response and releases the semaphore.
        MediaBuffers.sendError("Failed to download media: " + response.message, messageId)
        response.close()
        semaphore.release()
    }

    constructor(
        context: ReactApplicationContext,
        messageId: String,
        semaphore: Semaphore,
        index: Int,
        pathRef: AtomicReference<String?>
    ) {
        // Download callback: onFailure or onResponse releases the semaphore, and pathRef receives
        // the saved file path.
        this.first = context
        this.second = messageId
        this.third = semaphore
        this.number = index
        this.fourth = pathRef
    }

    constructor(code: Int, values: IntArray, name: String, value: String, promise: Promise) {
        // Stores a code, an int array, a name, a value and a Promise in the generic fields.
        this.number = code
        this.first = values
        this.second = name
        this.third = value
        this.fourth = promise
    }

    constructor(cameraManager: CameraManagerWrapper) {
        this.number = 0
        // pairs maps each camera id to the ids it can run alongside, and fourth collects each
        // accepted pair as a two-element set.
        val pairs = HashMap<String?, MutableList<String>>()
        this.third = pairs
        this.fourth = HashSet<Set<String>>()
        this.first = ArrayList<Any>()
        this.second = ArrayList<Any>()
        var concurrentIds: Set<Set<String>> = HashSet()
        try {
            // If listing the concurrent ids throws, the set stays empty and no pairs are built.
            concurrentIds = cameraManager.impl.findConcurrentCameraIds()
        } catch (e: CameraAccessCompatException) {
            DebugLog.debug("Camera2CameraCoordinator")
        }
        for (idSet in concurrentIds) {
            val ids = ArrayList(idSet)
            // Only the first two ids of each set are used, in the set's iteration order; sets with
            // fewer than two ids are skipped.
            if (ids.size >= 2) {
                val firstId = ids[0]
                val secondId = ids[1]
                try {
                    // A pair is skipped when either id fails the a.h check or that check throws
                    // CameraInitException.
                    if (!android.support.v4.media.session.a.h(firstId, cameraManager)) {
                        continue
                    }
                    if (!android.support.v4.media.session.a.h(secondId, cameraManager)) {
                        continue
                    }
                } catch (e: CameraInitException) {
                    DebugLog.debug("Camera2CameraCoordinator")
                    continue
                }
                (this.fourth as HashSet<Set<String>>).add(HashSet(Arrays.asList(firstId, secondId)))
                if (!pairs.containsKey(firstId)) {
                    pairs[firstId] = ArrayList()
                }
                if (!pairs.containsKey(secondId)) {
                    pairs[secondId] = ArrayList()
                }
                // Each pair is recorded in both directions: the set {0,1} gives 0→[1] and 1→[0],
                // and a later set {0,2} appends, giving 0→[1,2].
                pairs[firstId]!!.add(ids[1])
                pairs[secondId]!!.add(ids[0])
            }
        }
    }

    constructor(
        mimeType: String,
        profile: Int,
        audioSpec: AudioSpecification,
        settings: AudioInputSettings,
        audioProfile: AudioProfile
    ) {
        // Inputs read by get: MIME type, profile, audio spec, input settings and the audio
        // profile.
        this.first = mimeType
        this.number = profile
        this.second = audioSpec
        this.third = settings
        this.fourth = audioProfile
    }
}
