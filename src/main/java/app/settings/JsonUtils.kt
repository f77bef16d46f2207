/*
 * Copies a JSONArray's elements, in index order, into a list of strings.
 */
package app.settings

import org.json.JSONArray

object JsonUtils {
    @JvmStatic
    fun toStringList(array: JSONArray): List<String> = List(array.length()) { array.getString(it) }
}
