// Stand-in for ZXing's AztecWriter (obfuscated): hands on to the public one.
package Y4

import com.google.zxing.aztec.AztecWriter

class e_2 : B5.e_2 {
    override fun q(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>) =
        B5.write(AztecWriter(), contents, format, width, height, hints)
}
