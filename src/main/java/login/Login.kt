package login

/** The outcome callback of a login. */
interface LoginCallback {
    fun onSuccess(loginResult: Any?)
    fun onCancel()
    fun onError(error: LoginError)
}

class LoginError(@JvmField val text: String) {
    override fun toString() = text
}
