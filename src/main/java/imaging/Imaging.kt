/*
 * Image model for the loader: Picture gives size and sharing, ImageUri keeps the raw string,
 * ImageExtras resolves keys to their defaults, and LoaderCore groups the cache with the keyers.
 */
package imaging

import android.graphics.Bitmap
import android.net.Uri
import cache.MemoryStore
import cameracore.ImageHandle
import keys.CacheKeyer
import kotlin.reflect.KClass
import requests.ExtraKey
import requests.LoadOptions
import requests.LoadRequest

/** A decoded image. */
interface Picture {
    val width: Int
    val height: Int

    fun isShareable(): Boolean
}

class BitmapPicture(@JvmField val bitmap: Bitmap, private val shareable: Boolean = true) : Picture {
    override val width get() = bitmap.width
    override val height get() = bitmap.height

    override fun isShareable() = shareable
}

class ImageUri(@JvmField val uriString: String) {
    /**
     * Parsed once; scheme and path come from it, while toString gives back the unparsed text.
     */
    private val uri = Uri.parse(uriString)
    val scheme: String? get() = uri.scheme
    val path: String? get() = uri.path

    override fun toString() = uriString
}

object ImageExtras {
    /**
     * A missing key and a null stored value both yield the key's default.
     */
    @JvmStatic
    fun getExtra(request: LoadRequest, key: ExtraKey): Any? = request.parameters[key] ?: key.default

    @JvmStatic
    fun getOption(options: LoadOptions, key: ExtraKey): Any? = options.parameters[key] ?: key.default

    @JvmStatic
    fun pathSegments(uri: ImageUri): List<String> = Uri.parse(uri.uriString).pathSegments

    @JvmStatic
    fun filePath(uri: ImageUri): String? = uri.path
}

open class LoadListener

/** The image loader's core: its memory cache and the registry of cache keyers. */
class LoaderCore(memoryCache: Lazy<MemoryStore?>, keyers: List<Pair<CacheKeyer, KClass<*>>>) {
    /**
     * Lazy, so the memory cache is built only on its first read.
     */
    @JvmField val settings = Settings(memoryCache)
    @JvmField val registry = Registry(keyers)

    class Settings(@JvmField val memoryCache: Lazy<MemoryStore?>)

    class Registry(@JvmField val keyers: List<Pair<CacheKeyer, KClass<*>>>)
}

class ForwardedImage : ImageHandle
