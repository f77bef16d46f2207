// Stand-in for an obfuscated drawing-callback interface.
package g4

import android.graphics.Canvas

interface a {
    fun a(canvas: Canvas): Boolean
}
