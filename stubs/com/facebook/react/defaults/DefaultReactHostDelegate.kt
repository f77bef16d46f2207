// Stand-in for React Native's DefaultReactHostDelegate: its default exception handler, which rethrows.
package com.facebook.react.defaults

object DefaultReactHostDelegate {
    @JvmStatic fun a(e: Exception): Nothing = throw e
}
