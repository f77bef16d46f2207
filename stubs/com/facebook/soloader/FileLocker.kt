// Stand-in for SoLoader's FileLocker: an exclusive lock on a lock file.
package com.facebook.soloader

import java.io.Closeable
import java.io.File
import java.io.RandomAccessFile

object FileLocker {
    /** Blocks until [lockFile] is locked; close() releases it. */
    @JvmStatic
    fun lock(lockFile: File): Closeable {
        val file = RandomAccessFile(lockFile, "rw")
        val lock = try {
            file.channel.lock()
        } catch (e: Exception) {
            file.close()
            throw e
        }
        return Closeable {
            lock.release()
            file.close()
        }
    }
}
