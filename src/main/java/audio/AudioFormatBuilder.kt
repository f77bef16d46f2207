package audio

/** What NativeBridgeUtils.onResult receives once a load finishes (the loaded emoji metadata). */
class AudioFormatBuilder(@JvmField val metadata: Any?)
