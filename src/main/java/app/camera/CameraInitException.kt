package app.camera

/** A camera could not be set up. */
class CameraInitException(cause: Throwable) : Exception(cause)
