package compat

import android.view.ContentInfo

/** Wraps a platform object ([target]): a ContentInfo, or a web message port (kind 7). */
class PlatformWrapper(@JvmField var target: Any?, @JvmField val kind: Int, @JvmField val flag: Boolean) {
    constructor(info: ContentInfo) : this(info, 0, false)

    constructor(kind: Int, flag: Boolean) : this(null, kind, flag)
}
