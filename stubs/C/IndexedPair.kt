// Stand-in for the shrunk kotlin.Pair: is it.
package C

typealias IndexedPair = Pair<Any?, Any?>
