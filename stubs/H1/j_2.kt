// Stand-in for ZXing's UPCAWriter (obfuscated, merged kind 10): hands on to the public one.
package H1

import com.google.zxing.oned.UPCAWriter

class j_2(@JvmField val kind: Int) : B5.e_2 {
    override fun q(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>) =
        B5.write(UPCAWriter(), contents, format, width, height, hints)
}
