package app.settings

import java.util.concurrent.ConcurrentHashMap

/** The app settings fetched for each application id, cached. */
object AppSettingsManager {
    class AppSettings(val deprecatedParamsConfig: String?)

    @JvmField
    val cache = ConcurrentHashMap<String, AppSettings>()

    /** The cached settings for [appId]; null until they have been fetched. */
    @JvmStatic
    fun querySettings(appId: String, forceRequery: Boolean): AppSettings? = cache[appId]
}
