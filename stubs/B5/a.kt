// Stand-in for R8's unboxed-enum helper of ZXing's BarcodeFormat: format f (ordinal + 1) to its name.
package B5

import barcode.BarcodeFormats

object a {
    @JvmStatic
    fun v(format: Int): String = BarcodeFormats.nameOf(format)
}
