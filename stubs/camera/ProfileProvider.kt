// Stand-in for CameraX's CamcorderProfileHelper interface.
package camera

import android.media.CamcorderProfile

interface ProfileProvider {
    fun getProfile(cameraId: Int, quality: Int): CamcorderProfile?
    fun hasProfile(cameraId: Int, quality: Int): Boolean
}
