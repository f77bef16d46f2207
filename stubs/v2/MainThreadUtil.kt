// Stand-in for the shrunk kotlin listOf(element): a list of one.
package v2

object MainThreadUtil {
    @JvmStatic fun <T> singleList(element: T): List<T> = listOf(element)
}
