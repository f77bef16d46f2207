// Stand-in for Kotlin's internal kotlin.collections.builders.ListBuilder: only its identity is used here.
package collections

class BuilderList<E>
