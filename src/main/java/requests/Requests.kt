package requests

import android.content.Context
import paths.FileSystem
import sizing.PixelDimension
import sizing.Precision
import sizing.TargetSize

/** A typed request or option key with its default. */
class ExtraKey(@JvmField val default: Any?)

object RequestKeys {
    @JvmField val hardwareAllowed = ExtraKey(true)
    @JvmField val transformations = ExtraKey(emptyList<Any>())
}

object OptionKeys {
    @JvmField val maxSize = ExtraKey(TargetSize(PixelDimension(4096), PixelDimension(4096)))
    @JvmField val addLastModified = ExtraKey(true)
}

enum class CachePolicy(val readEnabled: Boolean) { ENABLED(true), DISABLED(false) }

class LoadRequest(
    val memoryCachePolicy: CachePolicy,
    val precision: Precision,
    val extras: Map<String, String>,
    val parameters: Map<Any, Any?> = emptyMap(),
)

class LoadOptions(
    val context: Context,
    val size: TargetSize,
    val fileSystem: FileSystem = FileSystem(),
    val parameters: Map<Any, Any?> = emptyMap(),
)
