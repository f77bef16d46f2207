// Stand-in for the Facebook SDK's AccessTokenCache (kind 0) and AuthenticationTokenCache (kind 1).
package session

class LocalCache(@Suppress("UNUSED_PARAMETER") kind: Int)
