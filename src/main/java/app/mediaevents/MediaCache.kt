package app.mediaevents

import java.util.concurrent.CopyOnWriteArrayList

/** The "file://" paths of media downloaded to the cache. */
object MediaCache {
    @JvmField
    val paths: MutableList<String> = CopyOnWriteArrayList()
}
