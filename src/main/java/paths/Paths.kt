/*
 * File helpers: optional path normalization, and a last-modified time that is null for a missing
 * file.
 */
package paths

import java.io.File

object PathFactory {
    @JvmStatic
    fun get(path: String, normalize: Boolean): File = if (normalize) File(path).normalize() else File(path)
}

class FileMetadata(@JvmField val lastModifiedMillis: Long?)

class FileSystem {
    fun metadata(file: File) = FileMetadata(if (file.exists()) file.lastModified() else null)
}
