// Stand-in for the Facebook SDK's FacebookRequestErrorClassification (obfuscated); d.n() is the default one.
package n3

class q_2 {
    companion object d {
        private val default = q_2()

        @JvmStatic
        fun n(): q_2 = default
    }
}
