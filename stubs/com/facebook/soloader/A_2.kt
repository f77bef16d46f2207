// Stand-in for SoLoader's FileLocker (obfuscated): an exclusive lock on a directory's lock file.
package com.facebook.soloader

import java.io.Closeable
import java.io.File
import java.io.RandomAccessFile

object A_2 {
    /** Blocks until [lockFile] in [dir] is locked; close() releases it. */
    @JvmStatic
    fun d(dir: File, lockFile: File): Closeable {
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
