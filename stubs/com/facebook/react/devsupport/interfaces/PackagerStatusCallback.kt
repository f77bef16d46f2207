// Stand-in for React Native's PackagerStatusCallback.
package com.facebook.react.devsupport.interfaces

fun interface PackagerStatusCallback {
    fun onPackagerStatusFetched(packagerIsRunning: Boolean)
}
