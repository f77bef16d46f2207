// Stand-in for React Native's bolts TaskCompletionSource: holds one result.
package com.facebook.react.runtime.internal.bolts

class TaskCompletionSource<T> {
    @JvmField var result: T? = null
    @JvmField var done = false

    fun trySetResult(value: T?): Boolean {
        if (done) return false
        result = value
        done = true
        return true
    }
}
