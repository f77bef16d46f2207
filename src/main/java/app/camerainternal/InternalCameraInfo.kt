package app.camerainternal

/** Camera info as the app sees it; implementation() is the platform-specific info behind it. */
class InternalCameraInfo(private val impl: Any) {
    fun implementation(): Any = impl
}
