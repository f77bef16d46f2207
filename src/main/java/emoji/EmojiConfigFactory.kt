package emoji

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.core.provider.FontRequest
import fontload.EmojiCompatImpl

/** The emoji config: where its metadata comes from. */
class EmojiConfig(@JvmField val metadataLoader: Any?)

object EmojiConfigFactory {
    /** A config that loads the emoji font from the system's font provider; null when there is none. */
    @JvmStatic
    fun create(context: Context?): EmojiConfig? {
        val pm = context!!.packageManager
        val provider = pm.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .map { it.providerInfo }
            .firstOrNull { it != null && it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 } ?: return null
        @Suppress("DEPRECATION")
        val signatures = pm.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures!!.map { it.toByteArray() }
        val request = FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", listOf(signatures))
        return EmojiConfig(EmojiCompatImpl(context, request))
    }
}
