/*
 * An unchecked exception whose message reports an unsupported state transition.
 */
package failures

class UnsupportedStateException : RuntimeException("Unsupported state transition")
