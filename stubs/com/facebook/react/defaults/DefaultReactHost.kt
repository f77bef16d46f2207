// Stand-in for React Native's DefaultReactHost: its default exception handlers, which rethrow.
package com.facebook.react.defaults

object DefaultReactHost {
    @JvmStatic fun a(e: Exception): Nothing = throw e
    @JvmStatic fun b(e: Exception): Nothing = throw e
    @JvmStatic fun c(e: Exception): Nothing = throw e
}
