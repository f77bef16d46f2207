// Stand-in for an obfuscated Firebase sessions listener interface.
package z4

interface a {
    fun n(details: com.google.firebase.sessions.SessionsCallback)
}
