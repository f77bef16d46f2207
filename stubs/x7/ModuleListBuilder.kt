// Stand-in for the shrunk kotlin listOf(vararg): a list over an array.
package x7

object ModuleListBuilder {
    @JvmStatic fun <T> fromArray(array: Array<out T>): List<T> = array.asList()
}
