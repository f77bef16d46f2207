package app.locale

import android.content.Context

object LocaleUtil {
    /** The language of the app's current configuration, e.g. "en". */
    @JvmStatic
    fun getLanguage(context: Context): String = context.resources.configuration.locales[0].language
}
