/*
 * Exposes an enum's constants as a read-only, serializable list backed by an array. Each
 * constant's ordinal serves as its index, so lookups need no scan. Serialization swaps in a form
 * that stores only the enum class.
 */
package app.enums

import app.util.Formatter
import java.io.Serializable

/**
 * Enum entries list backed by an array.
 */
class EnumEntriesList<E : Enum<E>>(val entries: Array<E>) : AbstractList<E>(),
  Serializable {
  private fun writeReplace(): Any = EnumEntriesSerialized(entries)

  override val size: Int
    get() = entries.size

  override fun contains(element: E): Boolean {
    // An ordinal past the array's end yields null and so false.
    return entries.getOrNull(element.ordinal) == element
  }

  override fun get(index: Int): E {
    val length = entries.size
    if (index < 0 || index >= length) {
      throw IndexOutOfBoundsException(Formatter.concat("index: ", ", size: ", index, length))
    }
    return entries[index]
  }

  override fun indexOf(element: E): Int {
    val ordinal = element.ordinal
    if (entries.getOrNull(ordinal) == element) return ordinal
    return -1
  }

  /**
   * Each constant occupies at most one index, so the first and last positions coincide.
   */
  override fun lastIndexOf(element: E): Int = indexOf(element)
}
