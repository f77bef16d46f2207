// Stand-in for the Facebook SDK's AccessTokenManager singleton (the current access token: setCurrent tells
// every tracking AccessTokenCallback of a change).
package session

import app.sdk.AccessToken
import app.sdk.AccessTokenCallback
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.concurrent.CopyOnWriteArrayList

class SessionStore(@Suppress("UNUSED_PARAMETER") broadcasts: LocalBroadcastManager, @Suppress("UNUSED_PARAMETER") cache: LocalCache) {
    @JvmField val trackers = CopyOnWriteArrayList<AccessTokenCallback>()

    @Volatile var current: AccessToken? = null
        private set

    /** save is kept for the callers' form: the token lives in memory only. */
    fun setCurrent(token: AccessToken?, save: Boolean) {
        val old = current
        current = token
        if (old != token) trackers.forEach { it.onCurrentAccessTokenChanged(token) }
    }

    companion object {
        @JvmField
        var instance: SessionStore? = null
    }
}
