package camera

/** One camera as the device-info lists report it. */
class CameraInfo(val id: String, val lensFacing: String, val sensorOrientation: String)
