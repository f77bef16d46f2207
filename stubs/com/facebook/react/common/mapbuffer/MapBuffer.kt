// Stand-in for React Native's MapBuffer: only its entry type.
package com.facebook.react.common.mapbuffer

interface MapBuffer {
    interface Entry {
        val key: Int
        val value: Any?
    }
}
