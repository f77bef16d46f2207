// Stand-in for React Native's ReadableMapBuffer: its entry-to-text lambda.
package com.facebook.react.common.mapbuffer

object ReadableMapBuffer {
    @JvmStatic fun a(entry: MapBuffer.Entry): String = "${entry.key}=${entry.value}"
}
