package common

/** The ECI numbers of a character set, by charset name. */
class EciEntry(@JvmField val values: IntArray) {
    companion object {
        @JvmField
        val BY_NAME: Map<String, EciEntry> = E5.c_2.Q.mapValues { EciEntry(it.value.a) }
    }
}
