// Stand-in for React Native Firebase's coded exception: a Firebase error with its JS code and message.
package errors

open class CodedException(val code: String, val errorMessage: String) : Exception(errorMessage)
