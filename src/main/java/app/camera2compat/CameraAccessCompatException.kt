package app.camera2compat

/** A camera manager call failed. */
class CameraAccessCompatException(cause: Throwable) : Exception(cause)
