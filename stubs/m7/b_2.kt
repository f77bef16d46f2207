// Stand-in for an obfuscated self-returning builder interface.
package m7

interface b_2 {
    fun c(b: Boolean): b_2
    fun e(n: Int): b_2
    fun l(b: Boolean): b_2
    fun m(f: Float): b_2
}
