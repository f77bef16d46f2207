package app.nativebridge

/** The process-wide object held in NativeBridgeUtils.instance. */
class SharedInstance
