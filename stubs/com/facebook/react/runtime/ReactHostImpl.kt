// Stand-in for React Native's ReactHostImpl: only the packager-status hand-off (Q).
package com.facebook.react.runtime

import com.facebook.react.runtime.internal.bolts.TaskCompletionSource

class ReactHostImpl {
    companion object {
        @JvmStatic
        fun Q(host: ReactHostImpl?, source: TaskCompletionSource<Boolean>?, packagerIsRunning: Boolean) {
            source?.trySetResult(packagerIsRunning)
        }
    }
}
