// Stand-in for the Facebook SDK's FacebookSdk (obfuscated): the application id, from app.sdk.SdkState.
package u2

import app.sdk.SdkState

object z_2 {
    @JvmStatic
    fun b(): String = SdkState.applicationId()
}
