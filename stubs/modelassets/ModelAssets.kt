// Stand-in for the Facebook SDK's on-device ML model plumbing (ModelManager, its TaskHandler, the ML Utils directory, the download callback).
package modelassets

import session.AppContext
import java.io.File

/** An on-device model: its use case, asset and rules URIs, version and per-class thresholds. */
class AssetConfig(val useCase: String, val assetUri: String, @Suppress("UNUSED_PARAMETER") rulesUri: String?, val versionId: Int, val thresholds: FloatArray?)

/** Collects each downloaded (or already present) asset file into [completion]. */
class AssetDownloadCallback(private val completion: ArrayList<Any?>) {
    fun onDownloaded(file: File) {
        synchronized(completion) { completion.add(file) }
    }
}

object ModelFiles {
    /** The app-private model directory, made on demand; null when it can't be made. */
    @JvmStatic
    fun getDirectory(): File? {
        val dir = File(AppContext.get().filesDir, "facebook_ml")
        return if (dir.isDirectory || dir.mkdirs()) dir else null
    }
}

class ModelManager private constructor() {
    companion object {
        @JvmField val INSTANCE = ModelManager()
    }
}
