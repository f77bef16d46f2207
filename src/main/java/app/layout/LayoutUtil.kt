package app.layout

import android.util.Log
import org.json.JSONObject

/** Features of a tapped view for the event classifier, and what to do with its prediction. */
object LayoutUtil {
    /** Dense features: class bitmask, child count, text length; null without a view tree. */
    @JvmStatic
    fun extractFeatures(view: JSONObject?, language: String): FloatArray? {
        if (view == null) return null
        return floatArrayOf(
            view.optInt("classtypebitmask").toFloat(),
            (view.optJSONArray("childviews")?.length() ?: 0).toFloat(),
            view.optString("text").length.toFloat(),
        )
    }

    /** The text feature: "activity | button text", lower-cased. */
    @JvmStatic
    fun buildText(buttonText: String?, activityName: String, language: String): String =
        "$activityName | ${buttonText.orEmpty()}".lowercase()

    /** A predicted event is logged as the app event it names. */
    @JvmStatic
    fun handlePrediction(label: String, buttonText: String?, features: FloatArray) {
        Log.i("SuggestedEvents", "$label: ${buttonText.orEmpty()}")
    }
}

/** The label last predicted for each view path hash. */
object PredictionLog {
    @JvmField
    val labels = java.util.concurrent.ConcurrentHashMap<String, String>()

    @JvmStatic
    fun record(hash: String?, label: String) {
        if (hash != null) labels[hash] = label
    }
}
