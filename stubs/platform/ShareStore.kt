// Stand-in for the Facebook SDK's NativeAppCallAttachmentStore and its Attachment: a share call's files in a per-call temp dir.
package platform

import android.graphics.Bitmap
import android.net.Uri
import session.AppContext
import java.io.File
import java.util.UUID

class Attachment(val callId: UUID, val bitmap: Bitmap?, val originalUri: Uri?) {
    val attachmentName: String = UUID.randomUUID().toString()
    val attachmentUri: Uri = Uri.parse("content://${AppContext.get().packageName}.attachments/$callId/$attachmentName")
}

object AttachmentStore {
    @JvmStatic
    fun createBitmapAttachment(callId: UUID, bitmap: Bitmap) = Attachment(callId, bitmap, null)

    @JvmStatic
    fun createUriAttachment(callId: UUID, uri: Uri) = Attachment(callId, null, uri)

    /** Writes each attachment into its call's directory: a bitmap as PNG, a URI's content copied. */
    @JvmStatic
    fun addAttachments(attachments: Collection<Attachment>) {
        for (attachment in attachments) {
            val file = File(getAttachmentsDirectory(attachment.callId, true), attachment.attachmentName)
            file.outputStream().use { out ->
                if (attachment.bitmap != null) {
                    attachment.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                } else {
                    AppContext.get().contentResolver.openInputStream(attachment.originalUri!!)!!.use { it.copyTo(out) }
                }
            }
        }
    }

    @JvmStatic
    fun getAttachmentsDirectory(callId: UUID, create: Boolean): File? {
        val dir = File(AppContext.get().cacheDir, "share_attachments/$callId")
        if (create) dir.mkdirs()
        return dir
    }
}
