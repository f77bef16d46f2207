package uievents

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/** A "topChange" event of the login button carrying [data]. */
class LoginEvent(surfaceId: Int, viewId: Int, @JvmField val data: WritableMap, @JvmField val kind: Int) : Event<LoginEvent>(surfaceId, viewId)
