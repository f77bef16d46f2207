package encoding

import com.google.zxing.common.BitMatrix

/** Writes a barcode of format (BarcodeFormat ordinal + 1) as a bit matrix. */
interface Writer {
    fun encode(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>): BitMatrix
}
