package loginbutton

import android.content.Context
import android.view.View
import com.facebook.react.uimanager.events.EventDispatcher

/** The React Native login button; its events go out through [eventDispatcher]. */
class LoginButtonView(context: Context) : View(context) {
    @JvmField val eventDispatcher = EventDispatcher()

    companion object {
        @JvmStatic
        fun permissionArray(view: LoginButtonView, permissions: Set<String>): Array<Any?> = permissions.sorted().toTypedArray()
    }
}
