package build

import android.os.Build

/** The build's tags ("release-keys", "test-keys"...): a ROM signed with test keys shows here. */
object BuildInfo {
    val tag: String
        get() = Build.TAGS ?: ""
}
