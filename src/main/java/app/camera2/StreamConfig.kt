package app.camera2

/** A use case's mutable options, by key; reading a missing key throws. */
open class ConfigBuilder {
    @JvmField val options = LinkedHashMap<String, Any?>()

    fun retrieve(key: String): Any? {
        if (!options.containsKey(key)) throw IllegalArgumentException("Option does not exist: $key")
        return options[key]
    }

    fun insert(key: String, value: Any?) {
        options[key] = value
    }
}

/** An immutable snapshot of a use case's options. */
class CaptureOutput(@JvmField val options: Map<String, Any?>) : CaptureConfigProvider {
    companion object {
        @JvmStatic
        fun from(builder: ConfigBuilder) = CaptureOutput(LinkedHashMap(builder.options))
    }
}

/** Gives a use case's mutable config and the stream spec built from it. */
interface ConfigAccessor {
    fun getConfig(): ConfigBuilder
    fun toStreamSpec(): StreamSpecProvider
}

/** A use case's stream configuration. */
interface StreamSpecProvider {
    companion object {
        const val CAPTURE_TYPE = "camerax.core.useCase.captureType"
    }
}

enum class StreamSharingMode { STREAM_SHARING }

/** The session config builder of an attached use case. */
class StreamSpecBuilder(@JvmField val name: String)

/** The use case a stream belongs to. */
class StreamUseCaseHandle(@JvmField val name: String)

/** One use case's attach info. */
class StreamEntry(
    @JvmField val builder: StreamSpecBuilder,
    @JvmField val config: StreamSpecProvider,
    @JvmField val handle: StreamUseCaseHandle,
    @JvmField val captureTypes: List<*>
) {
    @JvmField var attached = false
    @JvmField var active = false
}

/** The builders of the attached use cases, gathered into one session. */
class AttachedStreams {
    @JvmField val builders = ArrayList<Any?>()

    fun add(builder: Any?) {
        builders.add(builder)
    }
}
