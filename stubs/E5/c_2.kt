// Stand-in for obfuscated com.google.zxing.common.CharacterSetECI: ECI values by charset name, from the public enum.
package E5

import com.google.zxing.common.CharacterSetECI

class c_2(@JvmField val a: IntArray) {
    companion object {
        @JvmField
        val Q: Map<String, c_2> = HashMap<String, c_2>().apply {
            for (eci in CharacterSetECI.values()) {
                val entry = c_2(intArrayOf(eci.value))
                put(eci.name, entry)
                try {
                    put(eci.charset.name(), entry)
                } catch (unsupported: IllegalArgumentException) {
                    // a charset this runtime lacks is known by its ECI name only
                }
            }
        }
    }
}
