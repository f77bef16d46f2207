// Stand-in for the Facebook SDK's FileDownloadTask: downloads a URL into a file off the main thread.
package download

import modelassets.AssetDownloadCallback
import java.io.File
import java.net.URL

class FileDownloadTask(private val url: String, private val file: File, private val callback: AssetDownloadCallback) {
    fun execute() {
        Thread {
            try {
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                callback.onDownloaded(file)
            } catch (_: Exception) {
                file.delete()
            }
        }.start()
    }
}
