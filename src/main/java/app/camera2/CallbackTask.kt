package app.camera2

/** A queued callback; [key] gives its order. */
class CallbackTask(@JvmField val key: Int, @JvmField val action: Runnable?)
