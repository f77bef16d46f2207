package files

import java.io.File

class FileSource(@JvmField val path: String)

/** A file that is ready once [file] is set; [onReady] is then run. */
class PendingFile {
    @JvmField var source: FileSource? = null
    @JvmField var file: File? = null
    @JvmField var onReady: Runnable? = null
}
