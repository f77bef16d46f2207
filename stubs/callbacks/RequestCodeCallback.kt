// Stand-in for the Facebook SDK's static share callback: runs the share-result handling for its request code.
package callbacks

import android.content.Intent
import app.callback.Registry
import app.nativebridge.NativeBridgeUtils

class RequestCodeCallback(private val requestCode: Int) : Registry.Callback {
    override fun onActivityResult(resultCode: Int, data: Intent?): Boolean =
        NativeBridgeUtils.handleShareResult(requestCode, data, null)
}
