package sdk

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The SDK's shared background executor. */
class Sdk {
    companion object {
        @JvmField val INSTANCE = Sdk()

        @JvmStatic
        var executor: Executor = Executors.newCachedThreadPool()

        @JvmStatic
        fun executor(): Executor = executor
    }
}

/** The SDK's server settings; [featureSetting] is on once the settings turn it on. */
class SettingsManager {
    @Volatile var initialized = false

    fun initialize() {
        initialized = true
    }

    class FeatureSetting {
        @Volatile var enabled = false

        fun isEnabled() = enabled
    }

    companion object {
        @JvmField val INSTANCE = SettingsManager()
        @JvmField val featureSetting = FeatureSetting()
    }
}
