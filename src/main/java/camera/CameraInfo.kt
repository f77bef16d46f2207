// PLACEHOLDER for camera.CameraInfo (issue 4's missing class): replaced when issue 4 joins it
package camera

class CameraInfo(val id: String, val lensFacing: String, val sensorOrientation: String)
