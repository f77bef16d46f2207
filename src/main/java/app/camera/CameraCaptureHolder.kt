package app.camera

/** Holds the capture callback that a camera2 session's events are forwarded to. */
class CameraCaptureHolder(@JvmField val captureCallback: Any)
