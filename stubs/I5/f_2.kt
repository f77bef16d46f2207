// Stand-in for ZXing's UPC/EAN writers (obfuscated, merged): kind 0 EAN-13, 1 EAN-8, 2 UPC-E; hands on to the public ones.
package I5

import com.google.zxing.oned.EAN13Writer
import com.google.zxing.oned.EAN8Writer
import com.google.zxing.oned.UPCEWriter

class f_2(@JvmField val kind: Int) : B5.e_2 {
    override fun q(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>) =
        B5.write(when (kind) { 0 -> EAN13Writer(); 1 -> EAN8Writer(); else -> UPCEWriter() }, contents, format, width, height, hints)
}
