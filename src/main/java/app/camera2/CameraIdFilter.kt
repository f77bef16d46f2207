/*
 * Narrows a list of camera info items to those matching one camera id. The kind field chooses the
 * mode: 0 keeps exactly the one item whose id matches the stored item's id, or throws. Any other
 * kind collects every item whose id equals a stored string.
 */
package app.camera2

import app.camerainfo.CameraInfoIds
import app.checks.PreconditionUtil
import app.tasks.CameraFilter
import app.text.EncodeUtil

class CameraIdFilter : CameraFilter {
  // 0: value is the camera info to keep; otherwise value is the camera id to match
  val kind: Int
  val value: Any

  constructor(value: Any, kind: Int) {
    this.kind = kind
    this.value = value
  }

  override fun filter(cameraInfos: List<CameraInfoItem>): List<CameraInfoItem> {
    return when (kind) {
      0 -> {
        val cameraIdToKeep: String =
          (value as CameraInfoItem).getCameraId()
        for (cameraInfo in cameraInfos) {
          PreconditionUtil.checkArgument(cameraInfo is  CameraInfoItem)
          // Returns at the first match, so when ids repeat only the first item is kept. An empty
          // list goes straight to the exception.
          if (cameraInfo.getCameraId() == cameraIdToKeep) {
            return listOf(cameraInfo)
          }
        }
        throw IllegalStateException(
          EncodeUtil.concat("Unable to find camera with id ", cameraIdToKeep, " from list of available cameras.")
        )
      }
      else -> {
        // Ids here come from CameraInfoIds.cameraIdOf rather than getCameraId. An empty result is
        // returned instead of thrown when nothing matches.
        val cameraIdToFilter: String = value as String
        mutableListOf<CameraInfoItem>().apply {
          for (cameraInfo in cameraInfos) {
            if (CameraInfoIds.cameraIdOf(cameraInfo) == cameraIdToFilter) {
              add(cameraInfo)
            }
          }
        }.toList()
      }
    }
  }
}
