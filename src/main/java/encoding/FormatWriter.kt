package encoding

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix

/** One of ZXing's writers, given its format as BarcodeFormat ordinal + 1. */
class FormatWriter(private val writer: com.google.zxing.Writer) : Writer {
    @Suppress("UNCHECKED_CAST")
    override fun encode(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>): BitMatrix =
        writer.encode(contents, BarcodeFormat.values()[format - 1], width, height, hints as Map<EncodeHintType, *>)
}
