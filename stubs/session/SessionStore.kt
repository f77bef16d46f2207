// Stand-in for the Facebook SDK's AccessTokenManager singleton (holds its broadcast bus and token cache).
package session

import broadcast.BroadcastManager

class SessionStore(val broadcasts: BroadcastManager, val cache: LocalCache) {
    companion object {
        @JvmField
        var instance: SessionStore? = null
    }
}
