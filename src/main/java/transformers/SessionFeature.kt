/*
 * Declares a one-method function interface that maps one untyped value to another.
 */
package transformers

fun interface SessionFeature {
    fun transform(value: Any?): Any?
}
