// Stand-in for an archive-entry type: an entry known by its name.
package files

interface ClassEntry {
    fun name(): String
}
