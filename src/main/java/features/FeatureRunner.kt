package features

/** Starts the SDK feature once per process ([started]). */
class FeatureRunner {
    companion object {
        @JvmField val INSTANCE = FeatureRunner()

        @JvmStatic
        @Volatile
        var started = false
    }
}
