package fontload

// fontload, not fonts: a fonts/ folder on the class path hides the system fonts from Robolectric.
import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import app.nativebridge.NativeBridgeUtils
import audio.AudioFormatBuilder
import java.nio.ByteBuffer
import java.util.concurrent.ThreadPoolExecutor

/** Loads emoji metadata and reports to the callback. */
interface EmojiCompatLoader {
    fun load(callback: EmojiLoadCallback)
}

/** Fetches the emoji font of [request] on [executor]; its bytes are the metadata. */
class EmojiCompatImpl(private val context: Context, private val request: FontRequest) : EmojiCompatLoader {
    @JvmField val lock = Any()
    @JvmField var executor: ThreadPoolExecutor? = null

    override fun load(callback: EmojiLoadCallback) {
        val runOn = synchronized(lock) { executor } ?: throw IllegalStateException("No executor for the emoji font load")
        runOn.execute {
            try {
                val result = FontsContractCompat.fetchFonts(context, null, request)
                val font = result.fonts.firstOrNull()
                if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK || font == null || font.resultCode != 0) {
                    throw RuntimeException("fetchFonts failed (" + result.statusCode + ")")
                }
                val bytes = context.contentResolver.openInputStream(font.uri)!!.use { it.readBytes() }
                callback.onLoaded(ByteBuffer.wrap(bytes))
            } catch (t: Throwable) {
                callback.onFailed(t)
            }
        }
    }
}

/** Hands the loaded metadata or the failure to [callback], then shuts [executor] down. */
class EmojiLoadCallback(private val callback: NativeBridgeUtils, private val executor: ThreadPoolExecutor) {
    fun onLoaded(metadata: ByteBuffer) {
        try {
            callback.onResult(AudioFormatBuilder(metadata))
        } finally {
            executor.shutdown()
        }
    }

    fun onFailed(t: Throwable) {
        try {
            callback.onError(t)
        } finally {
            executor.shutdown()
        }
    }
}
