// Stand-in for ZXing's CodaBarWriter (obfuscated): hands on to the public one.
package I5

import com.google.zxing.oned.CodaBarWriter

class b_2 : B5.e_2 {
    override fun q(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>) =
        B5.write(CodaBarWriter(), contents, format, width, height, hints)
}
