package app.tasks

import app.camera2.CameraInfoItem

/** Keeps the cameras that a use case may open. */
interface CameraFilter {
    fun filter(cameraInfos: List<CameraInfoItem>): List<CameraInfoItem>
}
