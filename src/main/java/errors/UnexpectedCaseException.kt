/*
 * An unchecked exception with no message or cause, for an unexpected case.
 */
package errors

class UnexpectedCaseException : RuntimeException()
