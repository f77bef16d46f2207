// Stand-in for AndroidX LocalBroadcastManager (as the Facebook SDK's token managers use it): one app-local instance.
package broadcast

import android.content.Context

class BroadcastManager private constructor(@Suppress("UNUSED_PARAMETER") context: Context) {
    companion object {
        private var instance: BroadcastManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): BroadcastManager =
            instance ?: BroadcastManager(context.applicationContext ?: context).also { instance = it }
    }
}
