// Stand-in for R8's unboxed-enum ordinal helper: value v (ordinal + 1) to its ordinal.
package v

object w_2 {
    @JvmStatic
    fun i(value: Int): Int = value - 1
}
