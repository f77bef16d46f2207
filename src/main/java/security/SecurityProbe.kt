package security

import android.os.Build

/** Security state of the system. */
object SecurityProbe {
    /** The security patch level, "YYYY-MM-DD". */
    @JvmStatic
    fun readText(vararg args: Any?): String = Build.VERSION.SECURITY_PATCH ?: ""
}
