package keys

/** Makes memory-cache keys: mode 0 resource URIs, 1 file URIs, other modes the URI text. */
class CacheKeyer(@JvmField val mode: Int)
