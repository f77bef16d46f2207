// Stand-in for ZXing's PDF417Writer (obfuscated, merged kind 4): hands on to the public one.
package O2

import com.google.zxing.pdf417.PDF417Writer

class d_2(@JvmField val kind: Int) : B5.e_2 {
    override fun q(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>) =
        B5.write(PDF417Writer(), contents, format, width, height, hints)
}
