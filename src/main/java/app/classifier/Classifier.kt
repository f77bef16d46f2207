package app.classifier

/** Predicts the app event of tapped views from their text (task 2); "other" when none fits. */
object Classifier {
    private val events = linkedMapOf(
        "fb_mobile_add_to_cart" to listOf("add to cart", "add to bag"),
        "fb_mobile_purchase" to listOf("buy", "pay", "checkout", "purchase", "order"),
        "fb_mobile_complete_registration" to listOf("sign up", "register", "create account"),
        "fb_mobile_search" to listOf("search", "find"),
    )

    /** One label per row; null for a task this classifier has no model for. */
    @JvmStatic
    fun predict(task: Int, dense: Array<FloatArray>, texts: Array<String>): Array<String>? {
        if (task != 2 || dense.size != texts.size) return null
        return Array(texts.size) { i ->
            events.entries.firstOrNull { (_, words) -> words.any { texts[i].contains(it) } }?.key ?: "other"
        }
    }
}
