package events

import com.facebook.react.bridge.ReactContext

/** The React context that native events are sent through, once React is up. */
object EventBridge {
    @JvmStatic
    var reactContext: ReactContext? = null
}
