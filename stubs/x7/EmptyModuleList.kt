// Stand-in for the shrunk kotlin.collections.EmptyList: the empty list.
package x7

object EmptyModuleList {
    @JvmField val instance: List<Nothing> = emptyList()
}
