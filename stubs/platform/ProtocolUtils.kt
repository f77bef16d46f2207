// Stand-in for the Facebook SDK's NativeProtocol: reads a native dialog's result intent.
package platform

import android.content.Intent
import android.os.Bundle
import app.sdk.ErrorInfo
import sdkcore.SdkCanceledException
import java.util.UUID

object ProtocolUtils {
    const val EXTRA_CALL_ID = "com.facebook.platform.protocol.CALL_ID"
    const val EXTRA_PROTOCOL_VERSION = "com.facebook.platform.protocol.PROTOCOL_VERSION"
    const val EXTRA_RESULT_ARGS = "com.facebook.platform.protocol.RESULT_ARGS"
    const val ERROR_TYPE = "com.facebook.platform.status.ERROR_TYPE"
    const val ERROR_DESCRIPTION = "com.facebook.platform.status.ERROR_DESCRIPTION"

    /** The first protocol version whose results are nested in [EXTRA_RESULT_ARGS]. */
    const val RESULT_ARGS_VERSION = 2

    @JvmStatic
    fun getCallId(intent: Intent?): UUID? =
        intent?.getStringExtra(EXTRA_CALL_ID)?.let { runCatching { UUID.fromString(it) }.getOrNull() }

    @JvmStatic
    fun getProtocolVersion(intent: Intent): Int = intent.getIntExtra(EXTRA_PROTOCOL_VERSION, 0)

    @JvmStatic
    fun usesResultArgs(version: Int): Boolean = version >= RESULT_ARGS_VERSION

    @JvmStatic
    fun getResultsBundle(intent: Intent): Bundle? =
        if (usesResultArgs(getProtocolVersion(intent))) intent.getBundleExtra(EXTRA_RESULT_ARGS) else null

    /** The error a bundle describes ("error_type" or the status extra); a user cancel is an SdkCanceledException. */
    @JvmStatic
    fun getErrorFromBundle(bundle: Bundle?): ErrorInfo? {
        if (bundle == null) return null
        val type = bundle.getString("error_type") ?: bundle.getString(ERROR_TYPE) ?: return null
        val description = bundle.getString("error_description") ?: bundle.getString(ERROR_DESCRIPTION) ?: type
        return if (type.equals("UserCanceled", true)) SdkCanceledException(description) else ErrorInfo(description)
    }
}
