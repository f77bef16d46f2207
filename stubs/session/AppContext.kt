// Stand-in for FacebookSdk.getApplicationContext(): the running application, as the platform knows it.
package session

import android.content.Context

object AppContext {
    @JvmStatic
    fun get(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    @JvmStatic
    fun getApplicationContext(): Context = get()
}
