// Stand-in for SoLoader's RecoveryStrategy: recovers from a failed native library load.
package com.facebook.soloader.recovery

import com.facebook.soloader.SoSource

interface RecoveryStrategy {
    fun recover(error: UnsatisfiedLinkError, sources: Array<SoSource>): Boolean
}
