// Stand-in for an obfuscated camcorder-profile provider interface.
package j

import android.media.CamcorderProfile

interface b_2 {
    fun b(cameraId: Int, quality: Int): CamcorderProfile?
    fun k(cameraId: Int, quality: Int): Boolean
}
