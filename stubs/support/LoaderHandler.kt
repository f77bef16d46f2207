// Stand-in for SoLoader's RecoveryStrategy: recovers from a failed native library load.
package support

import com.facebook.soloader.z_2

interface LoaderHandler {
    fun recover(error: UnsatisfiedLinkError, sources: Array<z_2>): Boolean
}
