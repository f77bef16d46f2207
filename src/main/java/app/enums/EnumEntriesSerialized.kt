package app.enums

import app.entries.EnumEntriesFactory
import java.io.Serializable

/** Serialized form of enum entries; only the enum class is stored and resolved back on reading. */
class EnumEntriesSerialized(entries: Array<out Enum<*>>) : Serializable {
  /**
   * The array's component type is the enum class itself; an Array<Color> gives Color.
   */
  val enumClass = entries::class.java.componentType as Class<Enum<*>>

  private fun readResolve(): Any {
    // Entries are rebuilt from the class's constants at read time, not from stored elements.
    return EnumEntriesFactory.enumEntries(enumClass.enumConstants)
  }

  companion object {
    private const val serialVersionUID: Long = 0
  }
}
