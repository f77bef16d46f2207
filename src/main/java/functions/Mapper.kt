/*
 * A single-method function that maps any value, null included, to another.
 */
package functions

fun interface Mapper {
    fun apply(input: Any?): Any?
}
