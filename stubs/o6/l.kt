// Stand-in for Gson's LinkedTreeMap (obfuscated): an insertion-ordered map; the flag allows null values.
package o6

class l(@Suppress("UNUSED_PARAMETER") allowNullValues: Boolean) : LinkedHashMap<Any?, Any?>()
