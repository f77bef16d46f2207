package inputcontent

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

/** Content from a keyboard, held in the platform's InputContentInfo (API 25+). */
class ApiLevel25ContentInfo(contentUri: Uri, description: ClipDescription, linkUri: Uri?) {
    @JvmField val info = InputContentInfo(contentUri, description, linkUri)
}
