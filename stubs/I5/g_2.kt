// Stand-in for ZXing's one-D writers (obfuscated, merged): kind 0 ITF, 1 Code 128, 2 Code 39, 3 Code 93; hands on to the public ones.
package I5

import com.google.zxing.oned.Code128Writer
import com.google.zxing.oned.Code39Writer
import com.google.zxing.oned.Code93Writer
import com.google.zxing.oned.ITFWriter

class g_2(@JvmField val kind: Int) : B5.e_2 {
    override fun q(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>) = B5.write(
        when (kind) { 0 -> ITFWriter(); 1 -> Code128Writer(); 2 -> Code39Writer(); else -> Code93Writer() },
        contents, format, width, height, hints
    )
}
