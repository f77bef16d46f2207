// Stand-in for Facebook SDK core pieces: GraphRequest (a request description), its upload resource, HttpMethod, the cancel exception and the event-logging setting.
package sdkcore

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import app.sdk.AccessToken
import app.sdk.ErrorInfo
import app.sdk.GraphRequestListener

enum class RequestMethod { GET, POST, DELETE }

/** A Graph API request, sent later by its caller. */
class ApiRequest(
    val accessToken: AccessToken?,
    val graphPath: String,
    val parameters: Bundle,
    val httpMethod: RequestMethod,
    val callback: GraphRequestListener?
)

/** An upload payload: an open file or a content URI. */
class ParcelableResource private constructor(val resource: Parcelable) : Parcelable {
    constructor(descriptor: ParcelFileDescriptor) : this(descriptor as Parcelable)
    constructor(uri: Uri) : this(uri as Parcelable)

    override fun describeContents() = resource.describeContents()

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(resource, flags)
}

class SdkCanceledException(message: String?) : ErrorInfo(message)

object SdkSettings {
    /** Whether app events are logged automatically. */
    @JvmStatic
    var eventLogging = true

    @JvmStatic
    fun isEventLoggingEnabled(): Boolean = eventLogging
}
