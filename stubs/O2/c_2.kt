// Stand-in for ZXing's DataMatrixWriter (obfuscated): hands on to the public one.
package O2

import com.google.zxing.datamatrix.DataMatrixWriter

class c_2 : B5.e_2 {
    override fun q(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>) =
        B5.write(DataMatrixWriter(), contents, format, width, height, hints)
}
