package app.cache

/** The key an encoded image is cached under. */
data class Prediction(@JvmField val key: String)
