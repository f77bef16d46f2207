// Stand-in for Fresco Vito's ImageSourceProvider: an image source from a URI string (as an android.net.Uri).
package com.facebook.fresco.vito.source

import android.net.Uri

object ImageSourceProvider {
    @JvmStatic fun a(uri: String): Uri = Uri.parse(uri)
}
