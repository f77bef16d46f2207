package cache

import imaging.Picture
import java.lang.ref.WeakReference

data class CacheKey(val key: String, val extras: Map<String, String>)

class CachedValue(@JvmField val image: Picture, @JvmField val extras: Map<String, Any?>)

class WeakEntry(@JvmField val reference: WeakReference<Picture>, @JvmField val extras: Map<String, Any?>)

/** The image memory cache: a strong LRU part and a weak part, guarded by [lock]. */
class MemoryStore {
    @JvmField val lock = Any()
    @JvmField val strongCache = StrongCache()
    @JvmField val weakCache = WeakCache()
}

class StrongCache {
    @JvmField val entries = LinkedHashMap<CacheKey, CachedValue>(16, 0.75f, true)

    fun lookup(key: CacheKey): CachedValue? = entries[key]

    fun evict(key: CacheKey) = entries.remove(key)
}

/** Weak entries by key ([payload]: key to ArrayList of WeakEntry). */
class WeakCache {
    @JvmField val payload = LinkedHashMap<Any?, Any?>()

    /** Drops entries whose image is gone, and keys left without entries. */
    fun prune() {
        val it = payload.values.iterator()
        while (it.hasNext()) {
            val list = it.next() as ArrayList<*>
            list.removeAll { (it as WeakEntry).reference.get() == null }
            if (list.isEmpty()) it.remove()
        }
    }
}
