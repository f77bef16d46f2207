/*
 * Keeps a process-wide filter of deprecated analytics events built from the fetched app settings.
 * processDeprecatedParams parses the settings JSON for the current application id. It adds the
 * names of events flagged as deprecated to deprecatedEventNames and rebuilds deprecatedParams with
 * each other event's listed parameter keys. deprecateParam later removes, in place, any event
 * whose name is in that set, and it does so only while isFilterEnabled is true. Both entry points
 * return at once when CrashGuard blocks this class.
 */
package app.analytics

import org.json.JSONObject
import app.common.AppEvent
import app.crashguard.CrashGuard
import app.sdk.SdkState
import app.settings.AppSettingsManager
import app.settings.JsonUtils

/** Drops deprecated events and collects deprecated parameters named by the fetched app settings. */
object DeprecatedEventFilter {
    /**
     * Read only by deprecateParam; it starts false, so no events are removed until a caller sets
     * it.
     */
    @JvmField
    var isFilterEnabled: Boolean = false

    /**
     * One entry per event in the settings that is not flagged as a whole deprecated event; the
     * list is rebuilt from scratch on each parse that gets past the JSON constructor.
     */
    @JvmField
    val deprecatedParams = ArrayList<DeprecatedParam>()

    /**
     * Entries build up across calls to processDeprecatedParams, because only deprecatedParams is
     * cleared there.
     */
    @JvmField
    val deprecatedEventNames = HashSet<String?>()

    @JvmStatic
    fun deprecateParam(events: ArrayList<AppEvent>) {
        if (CrashGuard.isBlocked(DeprecatedEventFilter::class.java)) {
            return
        }

        try {
            if (isFilterEnabled) {
                // Removal goes through the iterator so the list can shrink while it is being
                // walked; removing from the list inside a for-each loop would throw
                // ConcurrentModificationException.
                val iterator = events.iterator()

                while (iterator.hasNext()) {
                    val event = iterator.next()
                    if (deprecatedEventNames.contains(event.name)) {
                        iterator.remove()
                    }
                }
            }
        } catch (e: Throwable) {
            CrashGuard.report(
                DeprecatedEventFilter::class.java,
                e
            )
        }
    }

    /**
     * Synchronized so that two refreshes cannot interleave their clear and add steps on the shared
     * collections.
     */
    @Synchronized
    fun processDeprecatedParams() {
        if (CrashGuard.isBlocked(this)) {
            return
        }

        try {
            // When no settings are available it returns without touching the existing state.
            val settings = AppSettingsManager.querySettings(SdkState.applicationId(), false) ?: return
            val eventDeprecatedParams = settings.deprecatedParamsConfig
            // A null or empty config string leaves the previous collections as they are.
            if (eventDeprecatedParams != null && eventDeprecatedParams.length > 0) {
                val eventDeprecatedParamJSONObject =
                    JSONObject(eventDeprecatedParams)
                // Cleared only after the JSON string has parsed, so a config that fails to parse
                // leaves the old list in place.
                deprecatedParams.clear()
                val iter = eventDeprecatedParamJSONObject.keys()
                while (iter.hasNext()) {
                    val eventName = iter.next()
                    val deprecatedObj =
                        eventDeprecatedParamJSONObject.getJSONObject(eventName)
                    if (deprecatedObj != null) {
                        // Example: with
                        // {'a':{'is_deprecated_event':true},'b':{'deprecated_param':['x']}}, a
                        // goes into deprecatedEventNames and gets no DeprecatedParam, while b gets
                        // a DeprecatedParam with keys [x].
                        if (deprecatedObj.optBoolean("is_deprecated_event")) {
                            deprecatedEventNames.add(eventName)
                            continue
                        }
                        val jsonArray = deprecatedObj.optJSONArray("deprecated_param")
                        val paramNames = ArrayList<String>()
                        val deprecatedParam = DeprecatedParam()
                        deprecatedParam.eventName = eventName
                        // Starts with an empty key list, so an entry without a deprecated_param
                        // array still carries a non-null list.
                        deprecatedParam.paramKeys = paramNames
                        if (jsonArray != null) {
                            deprecatedParam.paramKeys =
                                JsonUtils.toStringList(jsonArray)
                        }

                        deprecatedParams.add(deprecatedParam)
                    }
                }
            }
        } catch (e: Exception) {
        } catch (e: Throwable) {
            // Only throwables that are not Exceptions reach this report, because every Exception,
            // JSON parse errors included, is caught by the branch above.
            CrashGuard.report(this, e)
        }
    }
}
