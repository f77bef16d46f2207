// Stand-in for a predicate interface.
package filter

interface Condition {
    fun apply(o: Any?): Boolean
}
