// Stand-in for the Facebook SDK's CallbackManagerImpl static callback table.
package registry

interface RegistryEntry

object Registry {
    @JvmField
    val entries: MutableMap<Int, RegistryEntry> = HashMap()
}
