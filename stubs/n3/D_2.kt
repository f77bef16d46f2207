// Stand-in for the Facebook SDK's FetchedAppSettingsManager (obfuscated): settings cached by application id.
package n3

import java.util.concurrent.ConcurrentHashMap

object D_2 {
    /** Fetched app settings; h is the error classification they carry. */
    class Settings(@JvmField val h: q_2)

    @JvmField
    val cache = ConcurrentHashMap<String, Settings>()

    @JvmStatic
    fun b(appId: String): Settings? = cache[appId]
}
