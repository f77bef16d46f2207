package app.util

object Formatter {
    /** "index: " + 5 + ", size: " + 3 gives "index: 5, size: 3". */
    @JvmStatic
    fun concat(first: String, second: String, a: Int, b: Int): String = first + a + second + b
}
