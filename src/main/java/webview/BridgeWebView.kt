package webview

import android.content.Context
import android.webkit.WebView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcher

/** The React Native web view: page messages go to JS as "topMessage" events. */
class BridgeWebView(context: Context) : WebView(context) {
    @JvmField val eventDispatcher = EventDispatcher()

    fun onMessage(data: String, url: String) {
        val map = Arguments.createMap()
        map.putString("data", data)
        map.putString("url", url)
        eventDispatcher.dispatchEvent(MessageEvent(id, map))
    }
}

class MessageEvent(viewId: Int, @JvmField val data: WritableMap) : Event<MessageEvent>(-1, viewId)
