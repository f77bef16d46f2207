package ean

import bitmatrix.BitGrid
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.oned.EAN13Writer

/** EAN-13 writer (format code 8); encoding is ZXing's. */
class ProductCodeWriter(kind: Int) {
    @Suppress("UNCHECKED_CAST")
    fun encode(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>?): BitGrid =
        EAN13Writer().encode(contents, BarcodeFormat.values()[format - 1], width, height, hints as Map<EncodeHintType, *>?)
}
