// Stand-in for obfuscated com.google.zxing.Writer (format = BarcodeFormat ordinal + 1); write() hands on to a public ZXing writer.
package B5

import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException

interface e_2 {
    fun q(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>): E5.b_2
}

@Suppress("UNCHECKED_CAST")
fun write(writer: com.google.zxing.Writer, contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>): E5.b_2 =
    try {
        E5.b_2(writer.encode(contents, BarcodeFormat.values()[format - 1], width, height, hints as Map<b_2, *>))
    } catch (e: WriterException) {
        throw f_2(e)
    }
