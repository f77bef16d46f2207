// Stand-in for ZXing's QR Version (obfuscated): a = number, b = EC blocks by level ordinal, c = total codewords; from the public Version.
package M5

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.decoder.Version

class d_2 private constructor(@JvmField val version: Version) {
    @JvmField
    val a: Int = version.versionNumber

    @JvmField
    val b: Array<c_2> = Array(4) { level ->
        val blocks = version.getECBlocksForLevel(ErrorCorrectionLevel.valueOf(M5.a.values()[level].name))
        c_2(blocks.ecCodewordsPerBlock, Array(blocks.ecBlocks.size) { c_2(blocks.ecBlocks[it].count, null) })
    }

    @JvmField
    val c: Int = version.totalCodewords

    companion object {
        @JvmStatic
        fun a(number: Int): d_2 = d_2(Version.getVersionForNumber(number))
    }
}
