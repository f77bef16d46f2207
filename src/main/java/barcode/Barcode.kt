package barcode

import com.google.zxing.BarcodeFormat

object BarcodeFormats {
    /** The name of a 1-based format code (15 is UPC_A). */
    @JvmStatic
    fun nameOf(code: Int): String = BarcodeFormat.values()[code - 1].name
}
