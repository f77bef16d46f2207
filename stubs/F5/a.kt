// Stand-in for obfuscated ZXing GenericGF statics: the QR Code field GF(256).
package F5

import com.google.zxing.common.reedsolomon.GenericGF

object a {
    @JvmField
    val k: GenericGF = GenericGF.QR_CODE_FIELD_256
}
